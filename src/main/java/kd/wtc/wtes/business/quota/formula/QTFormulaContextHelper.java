/*
 * Builds the QTFormulaContext that quota formulas evaluate against, and stores or reads
 * line-scoped variables in a QuotaContextStd under names derived from the current DetailLogicKey's
 * index key. The cache methods store cross-organization result lines and affiliated admin-org
 * sequences, and the matching get methods read them back when genQTFormulaContext assembles the
 * context. genQTFormulaContext gathers into one object the period cycle, the matched rule, the
 * quota type, the generation-config version for the chain date, the current, pool-stored and
 * previous cycle lines, and the cross-org values. The context must already hold the current
 * DetailLogicKey, the period cycle and the "QT_TYPE" and "QT_POOL" init params before it is
 * called.
 */
package kd.wtc.wtes.business.quota.formula;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.cirenum.AssignTypeEnum;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.VScope;
import kd.wtc.wtes.business.model.rlqt.QTCalRule;
import kd.wtc.wtes.business.model.rlqt.QTGenConfig;
import kd.wtc.wtes.business.model.rlqt.QTPoolHolder;
import kd.wtc.wtes.business.model.rlqt.QTType;
import kd.wtc.wtes.business.quota.model.QuotaType;
import kd.wtc.wtes.business.quota.model.QuotaTypeTable;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.business.quota.std.QuotaDataNodeStd;
import kd.wtc.wtes.business.quota.util.QuotaContextUtil;
import kd.wtc.wtes.business.quota.util.QuotaCrossManageOrgUtils;
import kd.wtc.wtp.business.cumulate.formula.QTFOAffiliateAdminOrg;
import kd.wtc.wtp.business.cumulate.formula.QTTieLineDetail;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * description: 额度业务计算公式 QTFormulaContext 相关初始化
 *
 */
public final class QTFormulaContextHelper {

    /**
     * Used for the missing-key warning and the empty data-node debug message in
     * genQTFormulaContext.
     */
    private static final Log LOG = LogFactory.getLog(QTFormulaContextHelper.class);

    /**
     * description: 跨bo，计算层引擎算出之后的结果，保存到上下文中
     *
     * @param context
     * @param lineList
     */
    public static void cacheCrossOrgBeforeResultLine(QuotaContextStd context, List<QTLineDetail> lineList) {
        // Null or empty input writes nothing, so any value cached earlier under this key stays in
        // place rather than being cleared.
        if (lineList == null || lineList.isEmpty()) {
            return;
        }
        // The variable name is the index key plus "_QE_CROSS_ORG_BEFORE_RESULT_LINE", giving each
        // detail logic key its own slot; each line is wrapped in a new QTTieLineDetail, and the
        // list is stored in LINE scope, where getCrossOrgBeforeResultLine reads it back.
        context.setVariable(context.getCurDetailLogicKey().getIndexKey() + "_QE_CROSS_ORG_BEFORE_RESULT_LINE",
             lineList.stream().map(QTTieLineDetail::new).collect(Collectors.toList()), VScope.LINE);
    }

    /**
    * description: 取跨组织时保存在当前上下文中的额度行结果
    *  @param context
    *
    *  @return 额度行数组，没有时返回空数组
    */
    public static QTTieLineDetail[] getCrossOrgBeforeResultLine(QuotaContextStd context) {
        // Must build exactly the same name as cacheCrossOrgBeforeResultLine; the stored list already
        // holds QTTieLineDetail wrappers, so no conversion is needed here.
        List<QTTieLineDetail> list = context.getVariable(context.getCurDetailLogicKey().getIndexKey() + "_QE_CROSS_ORG_BEFORE_RESULT_LINE", VScope.LINE);
        if (list == null || list.isEmpty()) {
            // A missing or empty entry yields a zero-length array, never null, so callers can take
            // its length directly.
            return new QTTieLineDetail[0];
        }
        return list.toArray(new QTTieLineDetail[0]);
    }

    /**
     * description: 把所有挂靠行政组织信息缓存到上下文中
     *
     * @param context
     * @param allAffiliateAdminOrg
     */
    public static void cacheCrossAffiliateAdminOrgArr(QuotaContextStd context, List<TimeSeqInfoImpl> allAffiliateAdminOrg) {
        // As with the cross-org lines, null or empty input writes nothing and leaves any previous
        // value for this key.
        if (allAffiliateAdminOrg == null || allAffiliateAdminOrg.isEmpty()) {
            return;
        }
        // The raw TimeSeqInfoImpl list is stored as it is; conversion to QTFOAffiliateAdminOrg
        // happens only when getCrossAffiliateAdminOrgInfoArr reads it.
        context.setVariable(context.getCurDetailLogicKey().getIndexKey() + "_QE_CROSS_AFFILIATE_ADMIN_ORG_INFO",
                allAffiliateAdminOrg, VScope.LINE);
    }

    /**
     * Reads the list cached by cacheCrossAffiliateAdminOrgArr for the current detail logic key and
     * maps each entry to a QTFOAffiliateAdminOrg built from its number, start and end days; returns
     * an empty array when nothing was cached.
     */
    public static QTFOAffiliateAdminOrg[] getCrossAffiliateAdminOrgInfoArr(QuotaContextStd context){
        String key = context.getCurDetailLogicKey().getIndexKey() + "_QE_CROSS_AFFILIATE_ADMIN_ORG_INFO";
        List<TimeSeqInfoImpl> list = context.getVariable(key, VScope.LINE);
        if(list == null || list.isEmpty()) {
            return new QTFOAffiliateAdminOrg[0];
        }
        return list.stream().map(ele -> {
            return new QTFOAffiliateAdminOrg(ele.getNumber(), ele.getBsed(), ele.getBlsed());
        }).toArray(QTFOAffiliateAdminOrg[]::new);
    }

    /**
     * Throws KDBizException when the period cycle, the detail logic key or the rule is missing.
     * Every other value is read from the context as it stands, so the entries it needs must be
     * filled before this call.
     */
    public static QTFormulaContext genQTFormulaContext(QuotaContextStd context, List<QuotaDataNodeStd> dataNodes) {
        // 1.取期间循环
        CircleRestVo circleRestVo = context.getCircleRestVo();
        // The cycle is checked first, so a context lacking both the cycle and the key reports the
        // cycle error.
        if (circleRestVo == null) {
            throw new KDBizException(ResManager.loadKDString("没有期间循环。", "QTDurationDeductionEvaluator_3", "wtc-wtes-business"));
        } else {

            DetailLogicKey curDetailLogicKey = context.getCurDetailLogicKey();
            if (curDetailLogicKey == null) {
                // Logs quota type, attendance subject entry and cycle before throwing, because the
                // exception message alone carries none of them.
                LOG.warn("上下文缺少核心信息:QTTypeId={},AttSubjectEntry={},CircleRestVo={}", context.getQuotaTypeId(), context.getAttSubjectEntry(), context.getCircleRestVo());
                throw new KDBizException(ResManager.loadKDString("上下文缺少核心信息。", "QTGenFormulaEvaluator_1", "wtc-wtes-business"));
            } else {
                // 2.取规则
                QTCalRule matchedRule;
                // Without data nodes, the rule must have been stored earlier as a LINE variable
                // named "rule" plus the index key, e.g. index key K gives "ruleK";
                // getPreFormulaLineArr checks for that same name on the previous cycle.
                if (CollectionUtils.isEmpty(dataNodes)) {
                    LOG.debug("QTDeductEvaluatorHelper not found dataNodes");
                    String rule = "rule" + curDetailLogicKey.getIndexKey();
                    matchedRule = context.getVariable(rule, VScope.LINE);
                } else {
                    // Only the first node's matched rule is used; the other nodes are not
                    // consulted.
                    matchedRule = (QTCalRule) dataNodes.get(0).getMatchedRule();
                }
                if (matchedRule == null) {
                    throw new KDBizException(ResManager.loadKDString("没有规则。", "QTDurationDeductionEvaluator_1", "wtc-wtes-business"));
                }
                // 3.取额度类型
                QuotaTypeTable qtTypeTable = (QuotaTypeTable) context.getInitParam("QT_TYPE");
                // The quota type is looked up in the "QT_TYPE" table by the key's quota type id,
                // and only its Chinese name goes into the formula context.
                QuotaType chineseQTType = qtTypeTable.getQuotaTypeById(curDetailLogicKey.getQtTypeId());
                // 4.取额度生成配置
                // The generation config is versioned over time; the version in effect on the
                // context's chain date supplies the QTType whose number and object are set below.
                TimeSeqAvailableBo<QTGenConfig> genConfigSeqBo = matchedRule.getGenConfig();
                LocalDate chainDate = context.getChainDate();
                QTGenConfig genConfigVersion = genConfigSeqBo.getVersionByDate(chainDate);
                QTType qtType = genConfigVersion.getQtType();
                // 5.取公式的行信息 (1) 当前行
                List<QTLineDetail> qtLineDetails = context.getVariable(curDetailLogicKey.getIndexKey(), VScope.LINE);
                QTTieLineDetail[] curLineArr = getCurFormulaLineArr(qtLineDetails);
                // Lines already held in the calculation pool for the same file, quota type, cycle
                // and cycle index, kept separate from the lines computed in this run.
                QTTieLineDetail[] curOldLineArr = getCurOldFormulaLineArr(context, curDetailLogicKey.getQtTypeId(), curDetailLogicKey.getCycleId(), curDetailLogicKey.getCycleIndex(),
                        curDetailLogicKey.getAttFileBoId());
                QTFormulaContext formulaContext = new QTFormulaContext();
                formulaContext.setCurFormulaLineArr(curLineArr);
                formulaContext.setCurOldFormulaLineArr(curOldLineArr);
                // curLineArr is never null here, so the length is the array's own length, or zero
                // when nothing was computed.
                formulaContext.setCurFormulaLineArrLen(curLineArr != null ? curLineArr.length : 0);
                formulaContext.setQtTypeNameCN(chineseQTType.getCnName());
                formulaContext.setQtTypeNumber(qtType.getNumber());
                // The year is a string picked by the cycle's assign type and may be null; see
                // getYearOfCircleOwnDate.
                formulaContext.setCurCycYear(getYearOfCircleOwnDate(circleRestVo));
                formulaContext.setCurCycIndex(circleRestVo.getIndex());
                formulaContext.setCurCycStartDate(circleRestVo.getStartDate());
                // The end date is normalized with getZeroDate, while the start date above is
                // passed through unchanged.
                formulaContext.setCurCycEndDate(WTCDateUtils.getZeroDate(circleRestVo.getEndDate()));
                // 5. (2) 前一行
                CircleRestVo preCircleRestVo = circleRestVo.getPreCircleRestVo();
                // The previous-cycle fields are set only when the cycle links to a previous one;
                // otherwise they keep whatever QTFormulaContext holds by default.
                if (preCircleRestVo != null) {
                    QTTieLineDetail[] preFormulaLineArr = getPreFormulaLineArr(context);
                    formulaContext.setPreFormulaLineArr(preFormulaLineArr);
                    formulaContext.setPreFormulaLineArrLen(preFormulaLineArr != null ? preFormulaLineArr.length : 0);
                    formulaContext.setPreCycYear(getYearOfCircleOwnDate(preCircleRestVo));
                    formulaContext.setPreCycIndex(preCircleRestVo.getIndex());
                    formulaContext.setPreCycStartDate(preCircleRestVo.getStartDate());
                    formulaContext.setPreCycEndDate(WTCDateUtils.getZeroDate(preCircleRestVo.getEndDate()));
                }
                // 6.取跨组织相关参数
                boolean crossBo =  QuotaCrossManageOrgUtils.isCrossBo(context);
                formulaContext.setCrossOrg(crossBo);
                if(crossBo) {//跨管理组织
                    formulaContext.setCrossOrgBeforeResultLine(getCrossOrgBeforeResultLine(context));
                }
                formulaContext.initByCrossAffiliateAdminOrgArr(getCrossAffiliateAdminOrgInfoArr(context));

                // The attendance file bo id comes from QuotaContextUtil's file model rather than
                // from the detail logic key.
                formulaContext.setAttFileBoId(QuotaContextUtil.getAttFileModle(context).getBid());
                formulaContext.setQtCalRule(matchedRule);
                formulaContext.setQtType(qtType);
                formulaContext.setCurCircle(circleRestVo);
                return formulaContext;
            }
        }
    }



    /**
     * description: 取当前循环体的归属的年份。开始分配用开始时间，结束分配用结束时间
     *
     * @param circleRestVo
     *
     * @return java.lang.String
     */
    private static String getYearOfCircleOwnDate(CircleRestVo circleRestVo) {
        if (null == circleRestVo) {
            return null;
        }
        // 根据分配类型来取时间
        String assignType = circleRestVo.getAssignType();
        Date ownDate = null;
        // Example: for a cycle that starts in December of year Y and ends in January of Y+1, type
        // A yields "Y" and type B yields "Y+1".
        if (AssignTypeEnum.ASSIGN_TYPE_A.getNameCode().equals(assignType)) { // 开始分配
            ownDate = circleRestVo.getStartDate();
        } else if (AssignTypeEnum.ASSIGN_TYPE_B.getNameCode().equals(assignType)) { // 结束分配
            ownDate = circleRestVo.getEndDate();
        }
        // Any other assign type, or a missing date, leaves ownDate null, so the result is null
        // rather than an exception.
        if (null == ownDate) {
            return null;
        }
        return HRDateTimeUtils.getYear(ownDate) + "";
    }

    /**
     * description: 取当前循环体，本次算出来的额度明细
     *
     * @param qtLineDetails
     */
    private static QTTieLineDetail[] getCurFormulaLineArr(List<QTLineDetail> qtLineDetails) {
        QTTieLineDetail[] curFormulaLineArr;
        if (qtLineDetails == null || qtLineDetails.isEmpty()) {
            curFormulaLineArr = new QTTieLineDetail[0];
        } else {
            // Each QTLineDetail is wrapped in a new QTTieLineDetail, in list order.
            curFormulaLineArr = qtLineDetails.stream().map(QTTieLineDetail::new).toArray(QTTieLineDetail[]::new);
        }
        return curFormulaLineArr;
    }

    /**
     * description: 当前循环在计算池中已有的额度明细
     *
     * @param qtTypeId
     * @param cycSetId
     * @param cycSetIndex
     * @param attFileBoId
     */
    private static QTTieLineDetail[] getCurOldFormulaLineArr(QuotaContextStd context, long qtTypeId, long cycSetId, int cycSetIndex, long attFileBoId) {
        // Looks up the pool with the current cycle's own index, unlike getPreFormulaLineArr, which
        // uses the index minus one.
        QTPoolHolder qtPoolHolder = context.getInitParamMust("QT_POOL", QTPoolHolder.class);
        QTTieLineDetail[] curOldFormulaLineArr = new QTTieLineDetail[0];
        if (qtPoolHolder != null) {
            // The pool takes file bo id, quota type id, cycle id and cycle index in that order,
            // which differs from this method's parameter order.
            curOldFormulaLineArr = qtPoolHolder.getOldQTTieLineDetail(attFileBoId, qtTypeId, cycSetId, cycSetIndex);
        }
        return curOldFormulaLineArr;
    }

    /**
     * 优先取本次计算中上一个循环的行数据；上一个循环已运行过规则但没有行数据时返回空；否则取计算池中上一个循环的数据。
     *
     * @param context
     */
    private static QTTieLineDetail[] getPreFormulaLineArr(QuotaContextStd context) {
        DetailLogicKey curDetailLogicKey = context.getCurDetailLogicKey();
        //首先尝试从本次计算过程中取
        String preKey = new DetailLogicKey(curDetailLogicKey.getAttFileBoId(), curDetailLogicKey.getQtTypeId(), curDetailLogicKey.getCycleId(), curDetailLogicKey.getCycleIndex() - 1).getIndexKey();
        String preRule = "rule" + preKey;
        List<QTLineDetail> preQtLineDetails = context.getVariable(preKey, VScope.LINE);
        if (WTCCollections.isNotEmpty(preQtLineDetails)) {
            return preQtLineDetails.stream().map(QTTieLineDetail::new).toArray(QTTieLineDetail[]::new);
        } else { //上个循环没有值，有两种情况，1、上个循环没有任何计算，2、上个循环运行了规则但没有行数据
            // A "rule" variable for the previous key means that cycle ran in this calculation but
            // produced no lines, so an empty array is returned instead of falling back to stored
            // data.
            if (context.containsVariable(preRule, VScope.LINE)) { //这个条件用于区分以上情况
                return new QTTieLineDetail[0];
            } else { //上个循环本次没有计算，取库里的值
                // With neither lines nor a rule variable, the previous cycle was not calculated in
                // this run, so its stored lines come from the pool at cycle index minus one.
                QTPoolHolder qtPoolHolder = context.getInitParamMust("QT_POOL", QTPoolHolder.class);
                QTTieLineDetail[] preFormulaLineArr = new QTTieLineDetail[0];
                if (qtPoolHolder != null) {
                    preFormulaLineArr = qtPoolHolder.getOldQTTieLineDetail(curDetailLogicKey.getAttFileBoId(), curDetailLogicKey.getQtTypeId(), curDetailLogicKey.getCycleId(), curDetailLogicKey.getCycleIndex() - 1);
                }
                return preFormulaLineArr;
            }
        }
    }

}
