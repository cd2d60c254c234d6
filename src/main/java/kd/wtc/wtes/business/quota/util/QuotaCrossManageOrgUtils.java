/*
 * Carries quota detail lines across attendance-file versions when a file changes inside a
 * distribution cycle, and turns a file's remaining balance into settlement results.
 * crossBoConVersion first runs handleInheritDetail, which gathers the previous file's lines from
 * the context cache or the quota pool. handleSettlementDetail then copies the settlement lines
 * onto new lines for the current file, and handleCrossBoCdDetail copies the carry-down lines.
 * crossBoConVersion then returns a ratio for the configured cross mode. Both genSettlement
 * overloads feed doDetailSettlement and doPartUseable, which emit settlement, available, over-draw
 * and remainder items. State is shared through VScope.LINE context variables, and the cached lists
 * taken from them are changed in place.
 */
package kd.wtc.wtes.business.quota.util;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.wtc.wtbs.common.enums.AttitemUnitEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.core.VScope;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.model.rlqt.QTCalRule;
import kd.wtc.wtes.business.model.rlqt.QTCarryDown;
import kd.wtc.wtes.business.model.rlqt.QTCrossCarryDown;
import kd.wtc.wtes.business.model.rlqt.QTGenConfig;
import kd.wtc.wtes.business.model.rlqt.QTGenConfigEntry;
import kd.wtc.wtes.business.model.rlqt.QTOverDraw;
import kd.wtc.wtes.business.model.rlqt.QTPoolHolder;
import kd.wtc.wtes.business.model.rlqt.qtenum.PartialCarryTypeEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTCrossCarryModeEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTCrossMangOrgEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.RemainProcesEnum;
import kd.wtc.wtes.business.quota.datanode.IQuotaAttItemValue;
import kd.wtc.wtes.business.quota.datanode.QuotaAttItemValue;
import kd.wtc.wtes.business.quota.datanode.QuotaAttItemValueStd;
import kd.wtc.wtes.business.quota.formula.QTFormulaContextHelper;
import kd.wtc.wtes.business.quota.model.CrossStartDayEnum;
import kd.wtc.wtes.business.quota.model.QuotaAttItemInstance;
import kd.wtc.wtes.business.quota.model.QuotaAttItemStatus;
import kd.wtc.wtes.business.quota.model.QuotaAttItemType;
import kd.wtc.wtes.business.quota.model.QuotaDetailType;
import kd.wtc.wtes.business.quota.model.VestTypeEnum;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtp.business.cumulate.trading.QTDeductService;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * Stateless holder of static helpers; the logger is its only field, so the methods depend only on
 * their arguments and on what the context holds.
 */
public class QuotaCrossManageOrgUtils {

    private static final Log LOG = LogFactory.getLog(QuotaCrossManageOrgUtils.class);

    /**
     * 根据跨组织规则规则计算系数或者天数
     * @param context  上下文
     * @param qtGenConfig 配额发放规则
     * @param qtCalRule 配额计算规则
     * @return 跨组织比值。不跨组织或者没有上一个档案时返回1，无法计算比值时返回null。
     */
    public static BigDecimal crossBoConVersion(QuotaContextStd context, QTGenConfig qtGenConfig,
        QTCalRule qtCalRule, List<QuotaAttItemValue> quotaAttItemValues) {
        // The file model and the cycle bounds are read before handleInheritDetail runs, so the
        // ratio reflects the file and cycle as they were on entry.
        AttFileModel attFileModel = QuotaContextUtil.getAttFileModle(context);
        Date cycStartDate = context.getCircleRestVo().getStartDate();
        Date cycEndDate = context.getCircleRestVo().getEndDate();
        // boStartDate is the later of the file start and the cycle start, and boEndDate is the
        // earlier of the file end and the cycle end, so the file's span is clipped to the cycle
        // before days are counted.
        Date boStartDate = attFileModel.getStartDateTime().compareTo(cycStartDate) < 0 ? cycStartDate : attFileModel.getStartDateTime();
        Date boEndDate = attFileModel.getEndDateTime().compareTo(cycEndDate) < 0 ?  attFileModel.getEndDateTime() : cycEndDate;
        // This runs before the mode check, so inherited settlement and carry-down lines are built
        // for every cross mode, CROSS_NONE included, whenever a previous file exists.
        handleInheritDetail(context, qtGenConfig, qtCalRule, quotaAttItemValues);
        if (QTCrossMangOrgEnum.CROSS_NONE.type.equals(qtGenConfig.getCrossMangOrg())) {
            return BigDecimal.ONE;
        } else if (QTCrossMangOrgEnum.CROSS_DAY.type.equals(qtGenConfig.getCrossMangOrg())) {
            // The increment makes both counts include both end days: if daysBetween gives 364 for
            // the cycle, days becomes 365; if it gives 72 for the clipped file span, boDays
            // becomes 73.
            int days = WTCDateUtils.daysBetween(cycStartDate, cycEndDate);
            days++;
            int boDays = WTCDateUtils.daysBetween(boStartDate, boEndDate);
            boDays++;
            // The ratio of file days to cycle days goes through QuotaContextUtil.doPrecision, so
            // its rounding follows that helper rather than the fixed six-place rounding of the
            // carry-down branch.
            return QuotaContextUtil.doPrecision(BigDecimal.valueOf(boDays), BigDecimal.valueOf(days), 0);
        } else if (QTCrossMangOrgEnum.CROSS_CARYY_DOWN.type.equals(qtGenConfig.getCrossMangOrg())) {
            Long preBoId = context.getCircleRestVo().getPreAttFileBoId();
            // A carry-down configuration with no previous file is treated as not crossing, so the
            // full quota applies with ratio 1.
            if (preBoId == null || preBoId == 0L) {
                return BigDecimal.ONE;
            }
            // 得到当前考勤档案的额度明细缓存
            List<QTLineDetail> qtLineDetails = updateAndSetLineCache(attFileModel, qtGenConfig, context);

            if (WTCCollections.isEmpty(qtLineDetails)) {
                // 均摊周期
                int days = WTCDateUtils.daysBetween(cycStartDate, cycEndDate);
                days++;
                int boDays = WTCDateUtils.daysBetween(boStartDate, boEndDate);
                boDays++;
                // With no inherited lines the quota is prorated by days at six decimals, HALF_UP:
                // 73 file days out of a 365-day cycle gives 0.200000.
                return BigDecimal.valueOf(boDays).divide(BigDecimal.valueOf(days), 6, RoundingMode.HALF_UP);
            }
            // When inherited lines exist, null is returned so the caller does not prorate; the
            // inherited lines carry the value instead.
            return null;
        }
        // Any cross-mode value other than the three handled ones also yields null.
        return null;
    }

    /**
     * A file counts as crossing when either neighbouring file id is present and non-zero; a null
     * and a zero id are treated the same.
     */
    public static boolean isCrossBo(QuotaContextStd context) {
        Long preAttFileBoId = context.getCircleRestVo().getPreAttFileBoId();
        Long nextAttFileBoId = context.getCircleRestVo().getNextAttFileBoId();
        return (preAttFileBoId != null && preAttFileBoId != 0L) || (nextAttFileBoId != null && nextAttFileBoId != 0L);
    }

    /**
     * The next-file test alone decides the result, because a non-zero next id already makes
     * isCrossBo true.
     */
    public static boolean isCrossBoAndHasNextBo(QuotaContextStd context) {
        Long nextAttFileBoId = context.getCircleRestVo().getNextAttFileBoId();
        return isCrossBo(context) && nextAttFileBoId != null && nextAttFileBoId != 0L;
    }

    /**
     * 处理组织继承的额度明细信息：带出上一个考勤档案的结算明细和结转明细，生成当前档案对应的明细。
     * @param context
     * @param qtGenConfig
     * @param qtCalRule
     */
    private static void handleInheritDetail(QuotaContextStd context, QTGenConfig qtGenConfig,
        QTCalRule qtCalRule, List<QuotaAttItemValue> quotaAttItemValues) {
        // Builds, for the current file and period, the lines inherited from the previous file:
        // settlement lines go to handleSettlementDetail and carry-down lines go to
        // handleCrossBoCdDetail. Existing current-file lines are matched so they can be reused.
        AttFileModel attFileModel = QuotaContextUtil.getAttFileModle(context);
        Long preBoId = context.getCircleRestVo().getPreAttFileBoId();
        // 有上一个考勤档案的时候，才需要去抓取上一版本的考勤档案明细
        if (preBoId == null || preBoId == 0L) {
            return;
        }
        //得到上一版本考勤档案跟额度关联的分配周期
        Long preCycSet = context.getCircleRestVo().getPreCycSetId();
        // Without the previous file's cycle set the previous period key cannot be built, so
        // nothing is inherited.
        if (preCycSet == null || preCycSet == 0L) {
            return;
        }
        Integer prePeriodNum = context.getCircleRestVo().getPreIndex();
        if (LOG.isDebugEnabled()) {
            LOG.debug("QuotaCrossManageOrgUtils restVo {}",
                JSON.toJSONString(context.getCircleRestVo()));
        }
        // This key addresses the previous file's cached lines for its own cycle set and period
        // index, which may differ from the current ones.
        String preKey = DetailLogicKey.getIndexKey(preBoId, context.getQuotaTypeId(),
            preCycSet, prePeriodNum);
        List<QTLineDetail> curOldQtDetails = new ArrayList<>();
        List<QTLineDetail> curOldCdQtDetails = new ArrayList<>();
        List<QTLineDetail> preBoQtLineDetails = new ArrayList<>();
        // 这一步为了同时拼装发放和结算链条的数据（对于发放类型，可能发放类型和结算两种类型的数据），确保明细信息
        // 跨还是不跨，保持数据对称性。
        // 上一个考勤档案的时候，带出结算链条的数据。
        List<QTLineDetail> preBoAdjoinQtLineDetails = context.getVariable(preKey, VScope.LINE);
        // The pool is used both for the fallback query and for reading the current file's existing
        // lines further down.
        QTPoolHolder qtPoolHolder = context
            .getInitParamMust("QT_POOL", QTPoolHolder.class);
        if (CollectionUtils.isNotEmpty(preBoAdjoinQtLineDetails)) {
            preBoQtLineDetails.addAll(preBoAdjoinQtLineDetails);
        } else {
            // 从额度池中查询上一个考勤档案的明细
            List<QTLineDetail> qtLineDetails =
                qtPoolHolder.getQtPoolByFileBoId(preBoId,
                    Long.valueOf(qtGenConfig.getQtType().getId()));
            // 上一档案在上一分配周期内、期间不晚于上一期间的明细
            List<QTLineDetail> preBoNotCalQtLineDetails =
                qtLineDetails.stream()
                .filter(qtLineDetail -> qtLineDetail.getPeriodNum() <= prePeriodNum)
                .filter(qtLineDetail -> qtLineDetail.getpCycleId() == (preCycSet))
                .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(preBoNotCalQtLineDetails)) {
                preBoQtLineDetails.addAll(preBoNotCalQtLineDetails);
                // Only lines of exactly the previous period become carry-down candidates, so in
                // the example only the period-3 line does.
                List<QTLineDetail> preBoNotCalCdQtLineDetails =
                    preBoNotCalQtLineDetails.stream()
                        .filter(qtLineDetail -> qtLineDetail.getPeriodNum() == (prePeriodNum))
                        .collect(Collectors.toList());
                // This rebinds the local variable only; the context value under preKey is left as
                // it was.
                preBoAdjoinQtLineDetails = preBoNotCalCdQtLineDetails;
            }
        }
        // 上一个考勤档案的结算如果有，也带出来
        String settlementKey = QuotaContextUtil.getSettlementKey(preBoId,
            context.getQuotaTypeId());
        // Lines stored under the previous file's settlement key are added to the same list, so
        // they also pass through the settlement filter below.
        List<QTLineDetail> prePreBoLineDetails = context
            .getVariable(settlementKey, VScope.LINE);
        if (CollectionUtils.isNotEmpty(prePreBoLineDetails)) {
            preBoQtLineDetails.addAll(prePreBoLineDetails);
        }
        boolean isExistenceCross = false;
        // 当前的明细也保载起来，用于对比是否产生明细。
        if (qtPoolHolder != null) {
            // The current file's pool lines for the current period index and quota type; the loop
            // sorts them into reusable settlement lines and reusable carry-down lines.
            List<QTLineDetail> allQTLineDetails = qtPoolHolder.getQtPoolByFileBoId(Long.valueOf(attFileModel.getBid()),
                context.getCircleRestVo().getIndex(), Long.valueOf(qtGenConfig.getQtType().getId()));
            //匹配业务结算的数据或者业务结转得数据
            for (QTLineDetail qtLineDetail : allQTLineDetails) {
                // Only lines in the configured cycle set are matched; a BO_SETTLEMENT line also
                // sets isExistenceCross, which drives the else branch below.
                if (qtLineDetail.getpCycleId() == qtGenConfig.getCycSet()
                    && QuotaDetailType.BO_SETTLEMENT.getCode().equals(qtLineDetail.getSource())) {
                    curOldQtDetails.add(qtLineDetail);
                    isExistenceCross = true;
                } else if (qtLineDetail.getpCycleId() == qtGenConfig.getCycSet()
                    && QuotaDetailType.BO_PERIOD_CARRY_DOWN.getCode().equals(qtLineDetail.getSource())) {
                    // Existing carry-down lines are collected so handleCrossBoCdDetail can reuse
                    // them by source bid.
                    curOldCdQtDetails.add(qtLineDetail);
                }
            }
        }
        // 处理业务结算的数据
        if (!WTCCollections.isEmpty(preBoQtLineDetails)) {
            //缓存此时上一个业务组织使用了哪些结算
            QTFormulaContextHelper.cacheCrossOrgBeforeResultLine(context, preBoQtLineDetails);
            // 把自然周期结转排除掉
            List<QTLineDetail> preBoList = preBoQtLineDetails.stream()
                .filter(dt -> !QuotaDetailType.BO_PERIOD_CARRY_DOWN.getCode().equals(dt.getSource()))
                .collect(Collectors.toList());
            handleSettlementDetail(preBoList, qtCalRule, context, attFileModel,
                qtGenConfig, quotaAttItemValues, curOldQtDetails);
        } else if (isExistenceCross && QTCrossMangOrgEnum.CROSS_CARYY_DOWN.type.equals(qtGenConfig.getCrossMangOrg())
            && WTCCollections.isNotEmpty(qtGenConfig.getQtGenConfigEntries())) {
            QuotaContextUtil.setEmptyDetailLineCache(attFileModel.getBid(), context, qtCalRule,
                qtGenConfig.getQtGenConfigEntries().get(0));
        }
        // 处理跨档案的组织结转明细
        if (!WTCCollections.isEmpty(preBoAdjoinQtLineDetails)) {
            // Only lines whose busstatus equals "0" or whose source is BO_PERIOD_CARRY_DOWN are
            // passed on as carry-down sources.
            List<QTLineDetail> effectiveOrBoCdLineDetails =  preBoAdjoinQtLineDetails.stream()
                .filter(dt -> "0".equals(dt.getBusstatus()) || QuotaDetailType.BO_PERIOD_CARRY_DOWN.getCode()
                    .equals(dt.getSource())).collect(Collectors.toList());
            handleCrossBoCdDetail(effectiveOrBoCdLineDetails, context, attFileModel,
                qtGenConfig, curOldCdQtDetails);
        }
    }

    /**
     * Creates current-file BO_PERIOD_CARRY_DOWN lines from the previous file's lines and stores
     * the whole list under the cross carry-down key for this file, quota type and period.
     */
    private static void handleCrossBoCdDetail(List<QTLineDetail> preBoQtLineDetails, QuotaContextStd context,
        AttFileModel attFileModel, QTGenConfig qtGenConfig, List<QTLineDetail> curOldCdQtDetails) {
        // The file start is compared with the cycle start below; a file that starts exactly on the
        // cycle start inherits no carry-down lines.
        Date boStartDate = attFileModel.getStartDateTime();
        List<QTLineDetail> curCdQtDetails = new ArrayList<>();
        Map<Long, QTLineDetail> oldCdQtLineDetailMap = new HashMap<>();
        if (!WTCCollections.isEmpty(curOldCdQtDetails)) {
            // Maps detailSourceId to an existing line; if two lines share a source id, the first
            // one wins.
            oldCdQtLineDetailMap = curOldCdQtDetails.stream()
                .collect(Collectors.groupingBy(QTLineDetail::getDetailSourceId,
                    Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));
        }
        // 不是周期开始日期，说明有上一个考勤档案，则带出上一个档案的结转信息记录。
        if (boStartDate.compareTo(context.getCircleRestVo().getStartDate()) != 0
            && !WTCCollections.isEmpty(preBoQtLineDetails)) {  //带出结转的数据
            // Runs only when the file starts after the cycle start. Lines with a zero carried-down
            // value are dropped, and so are lines vested to BUSINESS_AREA or DEPART, including the
            // pay items doPartUseable vests to BUSINESS_AREA.
            curCdQtDetails.addAll(preBoQtLineDetails.stream()
                .filter(dt -> BigDecimal.ZERO.compareTo(dt.getCarryDownedValue()) != 0)
                .filter(dt -> !VestTypeEnum.BUSINESS_AREA.getCode().equals(dt.getVestType()) && !VestTypeEnum.DEPART.getCode()
                    .equals(dt.getVestType())).collect(Collectors.toList()));
        }
        // With nothing to copy, the cross carry-down key is not written, and any earlier value
        // there stays.
        if (WTCCollections.isEmpty(curCdQtDetails)) {
            return;
        }
        // One id is drawn per copied line before the loop, and ids[index] pairs each id with its
        // line.
        long[] ids = IDService.get().genLongIds(curCdQtDetails.size());
        List<QTLineDetail> qtLineDetails =
            Lists.newArrayListWithCapacity(curCdQtDetails.size());

        for (int index = 0; index < curCdQtDetails.size(); index++) {
            QTLineDetail qtLineDetail = curCdQtDetails.get(index);
            // An existing current-file line made from the same source bid is reused as the object,
            // so its create time and prior references survive a rerun.
            QTLineDetail newCdQtLineDetail = oldCdQtLineDetailMap.get(qtLineDetail.getBid());
            newCdQtLineDetail = newCdQtLineDetail == null ? new QTLineDetail() : newCdQtLineDetail;
            Date createTime = newCdQtLineDetail.getCreateTime();
            if (createTime == null) {
                newCdQtLineDetail.setCreateTime(new Date());
            }
            // rememberOriginalId runs before setId replaces the id, so the reused line's previous
            // id is recorded first.
            newCdQtLineDetail.rememberOriginalId();
            QuotaDetailClearUtils.rememberOldReferAndClearNoGenValue(newCdQtLineDetail);
            newCdQtLineDetail.setId(ids[index]);
            newCdQtLineDetail.setAttFileBoId(attFileModel.getBid());
            newCdQtLineDetail.setOrgId(attFileModel.getOrgId());
            newCdQtLineDetail.setAttFileVid(attFileModel.getId());
            newCdQtLineDetail.setQtTypeId(context.getQuotaTypeId());
            // Cycle set and period come from the current rest context, so the copy belongs to the
            // current period even though its source belonged to the previous one.
            newCdQtLineDetail.setpCycleId(context.getCircleRestVo().getCycSetId());
            newCdQtLineDetail.setPeriodNum(context.getCircleRestVo().getIndex());
            newCdQtLineDetail.setSource(QuotaDetailType.BO_PERIOD_CARRY_DOWN.getCode());
            // Use dates come from the source's carried-down start and end, not from its use dates,
            // so the copy is usable over the carried-down window.
            newCdQtLineDetail.setUseEndDate(qtLineDetail.getCarryDownedend());
            newCdQtLineDetail.setUseStartDate(qtLineDetail.getCarryDownedStart());
            newCdQtLineDetail.setGenStartDate(qtLineDetail.getGenStartDate());
            newCdQtLineDetail.setGenEndDate(qtLineDetail.getGenEndDate());
            newCdQtLineDetail.setCarryDownedValue(qtLineDetail.getCarryDownedValue());
            newCdQtLineDetail.setCarryDownedValueId(qtLineDetail.getCarryDownedValueId());
            newCdQtLineDetail.setGenValue(qtLineDetail.getGenValue());
            newCdQtLineDetail.setOwnValue(qtLineDetail.getOwnValue());
            // The can-be-overdrawn value is copied only when it is non-zero; otherwise the field
            // stays as it is on the new or reused line.
            if (BigDecimal.ZERO.compareTo(qtLineDetail.getCanBeOdValue()) != 0) {
                newCdQtLineDetail.setCanBeOdValue(qtLineDetail.getCanBeOdValue());
            }
            // The source bid is stored as detailSourceId, which is the key used to find this line
            // again on the next run.
            newCdQtLineDetail.setDetailSourceId(qtLineDetail.getBid());
            newCdQtLineDetail.setBusstatus("1");
            qtLineDetails.add(newCdQtLineDetail);
        }
        // The full list is stored under this key, replacing whatever the context held there.
        String crossCarryDownKey = QuotaContextUtil.getCrossCarryDwon(attFileModel.getBid(),
            context.getQuotaTypeId(), context.getCircleRestVo().getIndex());
        context.setVariable(crossCarryDownKey, qtLineDetails, VScope.LINE);
    }

    /**
     * 处理非结转的类型额度明细信息。
     * @param preBoQtLineDetails
     * @param qtCalRule
     * @param context
     * @param attFileModel
     * @param qtGenConfig
     */
    private static void handleSettlementDetail(List<QTLineDetail> preBoQtLineDetails,
        QTCalRule qtCalRule, QuotaContextStd context, AttFileModel attFileModel,
        QTGenConfig qtGenConfig, List<QuotaAttItemValue> quotaAttItemValues, List<QTLineDetail> curOldQtDetails) {
        // The chain date is used both to look up the result item's spec version and as the org end
        // day of the emitted instances.
        LocalDate endDate = context.getChainDate();
        // 获取档案起止时间
        Date boStartDate = attFileModel.getStartDateTime();
        // 上一个档案结束时间。
        Date preBoEndDate = WTCDateUtils.addDays(boStartDate, -1);
        QTOverDraw qtOverConfig = null;
        if (qtCalRule.getOverDraw() != null) {
            // The over-draw version is looked up by chain date. If the rule has no over-draw, the
            // value stays null, which disables both the over-draw filter clause and the over-draw
            // copy below.
            qtOverConfig = qtCalRule.getOverDraw().getVersionByDate(context.getChainDate());
        }
        List<QTGenConfigEntry> entries = qtGenConfig.getQtGenConfigEntries();
        // With no entries there is no result item to emit, so nothing is cached or added; later
        // code always uses the first entry.
        if (WTCCollections.isEmpty(entries)) {
            return;
        }
        AttItemSpecData attItemSpecData = context
            .getInitParamMust("ATT_ITEM_SPEC", AttItemSpecData.class);
        Long attItemId = entries.get(0).getResultAttItem();
        // The spec of the first entry's result item is looked up by chain date and then used to
        // build every emitted instance.
        AttItemSpec standardAttItemSpec = attItemSpecData.getByBidAndDate(attItemId, endDate);
        //对于>0的结算额度，不管有效还是失效，都保存下来，
        //>0 正常进行重算。
        //<0 不是可抵扣的额度明细，如果明细是已经失效，不用重算明细。
        //<0 是可抵扣的额度明细，如果明细是已经失效，主要可抵扣明细需要保留起来。
        List<QTLineDetail> curQtDetails = new ArrayList<>();
        if (!WTCCollections.isEmpty(preBoQtLineDetails)) {
            QTOverDraw finalQtOverConfig = qtOverConfig;
            // A line is kept if its settlement value is positive, if it is zero but already
            // settled, or if it has a positive cdCanBeOd value with over-draw on and a non-zero
            // settlement value id. It must also end its use on or after preBoEndDate. For example,
            // a line with settlement 5 that ended two days before the file start is dropped.
            curQtDetails.addAll(preBoQtLineDetails.stream()
                .filter(dt -> BigDecimal.ZERO.compareTo(dt.getSettlementValue()) < 0 ||
                    (BigDecimal.ZERO.compareTo(dt.getSettlementValue()) == 0 && dt.isSettlement()) ||
                    (BigDecimal.ZERO.compareTo(dt.getCdCanBeOdValue()) < 0 && finalQtOverConfig != null && dt.getSettlementValueId() != 0L))
                .filter(dt -> dt.getUseEndDate().compareTo(preBoEndDate) >= 0).collect(Collectors.toList()));
        }
        Map<Long, QTLineDetail> oldQtLineDetailMap = new HashMap<>();
        if (!WTCCollections.isEmpty(curOldQtDetails)) {
            // Existing current-file settlement lines keyed by source bid, reused so reruns update
            // the same objects.
            oldQtLineDetailMap = curOldQtDetails.stream().collect(Collectors.groupingBy(QTLineDetail::getDetailSourceId,
                Collectors.collectingAndThen(Collectors.toList(), (value1) -> value1.get(0))));
        }
        // New lines are appended to the current file's cached list, which crossBoConVersion reads
        // right after this to choose between prorating and null.
        List<QTLineDetail> qtLineDetails = updateAndSetLineCache(attFileModel, qtGenConfig, context);
        if (!WTCCollections.isEmpty(curQtDetails)) {
            // Ids are drawn for every kept line, including any skipped below, and are indexed by
            // loop position.
            long[] ids = IDService.get().genLongIds(curQtDetails.size());
            for (int index = 0; index < curQtDetails.size(); index++) {
                QTLineDetail qtLineDetail = curQtDetails.get(index);
                // Manual-give lines whose values are all zero produce neither a new line nor a
                // result item.
                if (isZeroManualDetail(qtLineDetail)) {
                    continue;
                }
                QTLineDetail newQtLineDetail = oldQtLineDetailMap.get(qtLineDetail.getBid());
                newQtLineDetail = newQtLineDetail == null ? new QTLineDetail() : newQtLineDetail;
                Date createTime = newQtLineDetail.getCreateTime();
                if (createTime == null) {
                    newQtLineDetail.setCreateTime(new Date());
                }
                newQtLineDetail.rememberOriginalId();
                QuotaDetailClearUtils.rememberOldReferAndClearNoGenValue(newQtLineDetail);
                newQtLineDetail.setId(ids[index]);
                newQtLineDetail.setAttFileBoId(attFileModel.getBid());
                newQtLineDetail.setOrgId(attFileModel.getOrgId());
                newQtLineDetail.setAttFileVid(attFileModel.getId());
                newQtLineDetail.setQtTypeId(context.getQuotaTypeId());
                newQtLineDetail.setpCycleId(context.getCircleRestVo().getCycSetId());
                newQtLineDetail.setPeriodNum(context.getCircleRestVo().getIndex());
                newQtLineDetail.setSource(QuotaDetailType.BO_SETTLEMENT.getCode());
                newQtLineDetail.setUseEndDate(qtLineDetail.getUseEndDate());
                newQtLineDetail.setUseStartDate(qtLineDetail.getUseStartDate());
                // In carry-down mode with CROSS_DAY start, generation starts at the zero-time file
                // start. The end stays at the source's end unless the file start is already past
                // it, in which case the cycle end is used.
                if (QTCrossMangOrgEnum.CROSS_CARYY_DOWN.type.equals(qtGenConfig.getCrossMangOrg())
                    && CrossStartDayEnum.CROSS_DAY ==
                    CrossStartDayEnum.of(qtGenConfig.getCrossStartDay())) {
                    // 跨组织是结转规则，并且产生天数是从档案起算日算起。
                    Date endDay = qtLineDetail.getGenEndDate();
                    // 发放开始日期取档案开始日期
                    newQtLineDetail.setGenStartDate(WTCDateUtils.getZeroDate(boStartDate));
                    // For example, if the source's generation ended before the file starts, its
                    // end would precede the new start, so the cycle end replaces it.
                    if (WTCDateUtils.getZeroDate(boStartDate).compareTo(qtLineDetail.getGenEndDate()) > 0) {
                        endDay = context.getCircleRestVo().getEndDate();
                    }
                    newQtLineDetail.setGenEndDate(endDay);
                } else {
                    newQtLineDetail.setGenStartDate(qtLineDetail.getGenStartDate());
                    newQtLineDetail.setGenEndDate(qtLineDetail.getGenEndDate());
                }
                BigDecimal genvalue = BigDecimal.ZERO;
                // 处理结算
                if (BigDecimal.ZERO.compareTo(qtLineDetail.getSettlementValue()) != 0) {
                    genvalue = QuotaAttItemStatus.LOSE_EFFECT.getCode().equals(qtLineDetail.getBusstatus()) ?
                        BigDecimal.ZERO : qtLineDetail.getSettlementValue();
                }
                newQtLineDetail.setGenValue(genvalue);
                newQtLineDetail.setOwnValue(genvalue);
                //处理可抵扣额度
                if (qtOverConfig != null && BigDecimal.ZERO.compareTo(qtLineDetail.getCdCanBeOdValue()) != 0) {
                    BigDecimal value = QuotaAttItemStatus.LOSE_EFFECT.getCode().equals(qtLineDetail.getBusstatus()) ?
                        BigDecimal.ZERO : qtLineDetail.getCdCanBeOdValue();
                    newQtLineDetail.setCanBeOdValue(value);
                }
                newQtLineDetail.setDetailSourceId(qtLineDetail.getBid());

                // Each inherited line becomes a STANDARD result value of the first entry's result
                // item, keyed by the new line's bid and valued at its gen value.
                QuotaAttItemInstance standardInstance = new QuotaAttItemInstance(
                    Long.valueOf(newQtLineDetail.getBid()), standardAttItemSpec,
                    newQtLineDetail.getGenValue(),
                    AttitemUnitEnum.of(standardAttItemSpec.getUnit()),
                    QuotaAttItemType.STANDARD, QuotaDetailType.BO_SETTLEMENT,
                    Long.valueOf(qtGenConfig.getQtType().getId()),
                    Long.valueOf(qtGenConfig.getCycSet()), context.getCircleRestVo().getIndex(),
                    context.getCircleRestVo().getAssignDate());
                standardInstance.setGenEndDate(newQtLineDetail.getGenEndDate());
                standardInstance.setGenStartDate(newQtLineDetail.getGenStartDate());
                standardInstance.setOrgEndDay(endDate);
                standardInstance.setAttFileBoId(newQtLineDetail.getAttFileBoId());
                standardInstance.setAttFileVId(newQtLineDetail.getAttFileVid());
                QuotaAttItemValue standardAttItemValue = QuotaAttItemValue.builder()
                    .attItemInstance(standardInstance).build();
                standardAttItemValue.setMatchedRule(qtCalRule);
                standardAttItemValue.setEvaluationRule(
                    EvaluationRuleModel.of(qtGenConfig.getId(), "wtp_qtgenconfig"));
                standardAttItemValue.setEvaluationRule(
                    EvaluationRuleModel.of(qtGenConfig.getCycSet(), "wtbd_cycset"));
                // Result values go into the caller's list; the new line goes into the context
                // cache and is mapped to the first entry for later lookup by bid.
                quotaAttItemValues.add(standardAttItemValue);
                qtGenConfig.putQtGenCfEntryByDetail(newQtLineDetail.getBid(), entries.get(0));
                qtLineDetails.add(newQtLineDetail);
            }
        }
        // If previous lines existed but the caller's list is still empty, because every line was
        // filtered out or skipped, the empty-line cache is set from the first entry.
        if (!WTCCollections.isEmpty(preBoQtLineDetails) && WTCCollections.isEmpty(quotaAttItemValues)) {
            QuotaContextUtil.setEmptyDetailLineCache(
                attFileModel.getBid(), context, qtCalRule, entries.get(0));
        }
    }

    /**
     * True only for MANUAL_GIVE lines whose usable, past, carried-down, settlement and cdCanBeOd
     * values all compare equal to zero, so 0.00 counts as zero.
     */
    private static boolean isZeroManualDetail(QTLineDetail qtLineDetail) {
        if (!QuotaDetailType.MANUAL_GIVE.getCode().equals(qtLineDetail.getSource())) {
            return false;
        }
        return BigDecimal.ZERO.compareTo(qtLineDetail.getUsableValue()) == 0 &&
            BigDecimal.ZERO.compareTo(qtLineDetail.getPastValue()) == 0 &&
            BigDecimal.ZERO.compareTo(qtLineDetail.getCarryDownedValue()) == 0 &&
            BigDecimal.ZERO.compareTo(qtLineDetail.getSettlementValue()) == 0 &&
            BigDecimal.ZERO.compareTo(qtLineDetail.getCdCanBeOdValue()) == 0;
    }

    /**
     * 获取当前档案的额度明细缓存，不存在则新建并放入上下文
     * @param attFileModel 考勤档案
     */
    private static List<QTLineDetail> updateAndSetLineCache(AttFileModel attFileModel, QTGenConfig qtGenConfig,
        QuotaContextStd context) {
        // The key combines file bid, quota type, cycle set and current period index. A missing
        // list is created and stored, so callers that append to the returned list change the
        // context value.
        String qtLineKey = DetailLogicKey.getIndexKey(attFileModel.getBid(),
            qtGenConfig.getQtType().getId(), qtGenConfig.getCycSet(), context.getCircleRestVo().getIndex());
        // 产生的明细信息。
        List<QTLineDetail> qtLineDetails = context
            .getVariable(qtLineKey, VScope.LINE);
        if (qtLineDetails == null) {
            qtLineDetails = new ArrayList<>();
            context.setVariable(qtLineKey, qtLineDetails, VScope.LINE);
        }
        return qtLineDetails;
    }

    /**
     * 根据档案变更之后的结余数据生成额度结算
     * @param attItemValueStd 档案变更之后的结余数据
     * @param quotaDataNodeList 结算结果
     * @param contextStd 上下文信息
     */
    public static void genSettlement(QuotaAttItemValueStd attItemValueStd,
        List<QuotaAttItemValue> quotaDataNodeList, QuotaContextStd contextStd,
        QuotaAttItemValueStd canBeOdStd, QTCarryDown carryDown) {
        // Settles one cached detail line from the balance of a file change. It returns early,
        // without output, when the rule, config version, cached list or matching line is missing.
        QuotaAttItemInstance instance = attItemValueStd.getAttItemInstance();
        AttFileModel attFileModel = QuotaContextUtil.getAttFileModle(contextStd);

        // The key uses the instance's quota type, cycle and period rather than the context's, so
        // it finds the lines the instance was generated from.
        String key = DetailLogicKey.getIndexKey(attFileModel.getBid(), instance.getQttypeId(),
            instance.getPeriodcircleId(), instance.getPeriodNum());
        // 先去获取对应的额度明细缓存。
        List<QTLineDetail> qtDetails = contextStd
            .getVariable(key, VScope.LINE);
        QTCalRule qtCalRule = (QTCalRule)attItemValueStd.getMatchedRule();
        // The rule must have both a carry-down and a generation config, even though the carry-down
        // actually used is the carryDown argument.
        if (qtCalRule == null || qtCalRule.getCarryDown() == null
            || qtCalRule.getGenConfig() == null) {
            LOG.warn("QTCarryOverEvaluator not found qtCalRule");
            return;
        }
        // 找到对应的发放配置版本
        QTGenConfig qtGenConfig = qtCalRule.getGenConfig()
            .getVersionByDate(instance.getOrgEndDay());
        if (qtGenConfig == null) {
            LOG.warn("QTCarryOverEvaluator not found qtGenConfig version");
            return;
        }
        if (CollectionUtils.isEmpty(qtDetails)) {
            return;
        }
        // 找到对应的额度明细
        long qtDetailId = instance.getQtDetailId();
        // The line is matched by bid against the instance's detail id; the first match is used.
        QTLineDetail qtLineDetail = qtDetails
            .stream().filter(qt -> qt.getBid() == qtDetailId)
            .findFirst().orElse(null);
        if (qtLineDetail == null) {
            return;
        }
        // The amount to settle is the instance's balance, while the over-draw amount comes from
        // the line's current canBeOd value.
        BigDecimal settlementResult = instance.getItemValue();
        BigDecimal settlementOdResult = qtLineDetail.getCanBeOdValue();
        // A negative balance is not settled; a zero balance still goes through, so a settlement of
        // 0 is recorded.
        if (BigDecimal.ZERO.compareTo(settlementResult) > 0) {
            return;
        }
        quotaDataNodeList.addAll(doDetailSettlement(qtLineDetail, carryDown, settlementResult,
            settlementOdResult, contextStd, canBeOdStd, attItemValueStd));
    }

    private static List<QuotaAttItemValue> doDetailSettlement(QTLineDetail qtLineDetail,
        QTCarryDown carryDown, BigDecimal settlementResult, BigDecimal settlementOdResult,
        QuotaContextStd contextStd, IQuotaAttItemValue canBeOdStd, IQuotaAttItemValue attItemValueStd) {
        // 额度处理结果。
        List<QuotaAttItemValue> quotaDataNodeList = WTCCollections.modifiableEmptyList();
        QuotaAttItemInstance instance = attItemValueStd.getAttItemInstance();
        AttItemSpecData attItemSpecData = contextStd
            .getInitParamMust("ATT_ITEM_SPEC", AttItemSpecData.class);
        AttFileModel attFileModel = QuotaContextUtil.getAttFileModle(contextStd);
        // A missing settlement item id or spec version returns an empty list and leaves the line
        // unchanged.
        long settlementId = carryDown.getSlmentAttItem();
        if (settlementId == 0L) {
            LOG.warn("QTCarryOverEvaluator not found settlementId ");
            return quotaDataNodeList;
        }
        AttItemSpec slmentAttItemSpec = attItemSpecData.getByBidAndDate(settlementId,
            contextStd.getChainDate());
        if (null == slmentAttItemSpec) {
            LOG.warn("QTCarryOverEvaluator not found slmentAttItemSpec");
            return quotaDataNodeList;
        }
        QTCrossCarryDown qtCrossCarryDown = carryDown.getQtCrossCarryDown();
        // 此变量用于跨组织时候未处理部分的释放掉
        BigDecimal remainUseValue = BigDecimal.ZERO;
        BigDecimal remainCanOdValue = BigDecimal.ZERO;
        if (isPartCross(qtCrossCarryDown)) {
            // A fixed partial cross caps both amounts at crossCarryValue: a balance of 10 with a
            // cap of 6 settles 6.
            if (PartialCarryTypeEnum.QT_PARTIAL_FIXED.type.equals(qtCrossCarryDown.getPartialCarryType())
                && qtCrossCarryDown.getCrossCarryValue() != null) {
                settlementResult =
                    settlementResult.compareTo(qtCrossCarryDown.getCrossCarryValue()) <= 0
                        ? settlementResult : qtCrossCarryDown.getCrossCarryValue();
                settlementOdResult =
                    settlementOdResult.compareTo(qtCrossCarryDown.getCrossCarryValue()) <= 0
                        ? settlementOdResult : qtCrossCarryDown.getCrossCarryValue();
            } else if (PartialCarryTypeEnum.QT_PARTIAL_PERCENT.type.equals(qtCrossCarryDown.getPartialCarryType())
                && qtCrossCarryDown.getCrossCarryPercent() != null) {
                // A percent partial cross multiplies by the percent, and doPrecision divides by
                // 100: 10 at 50 percent settles 5 by that helper's rounding.
                settlementResult =
                    QuotaContextUtil
                        .doPrecision(settlementResult.multiply(qtCrossCarryDown.getCrossCarryPercent()),
                            BigDecimal.valueOf(100L), 0);
                settlementOdResult = QuotaContextUtil
                    .doPrecision(settlementOdResult.multiply(qtCrossCarryDown.getCrossCarryPercent()),
                        BigDecimal.valueOf(100L), 0);
            }
            // The remainder is measured from the instance's own value. In the fixed example it is
            // 10 - 6 = 4, and the over-draw remainder is computed the same way from the line's
            // canBeOd value.
            remainUseValue =
                instance.getItemValue().subtract(settlementResult);
            remainCanOdValue = qtLineDetail.getCanBeOdValue().subtract(settlementOdResult);
        }
        // The settled part is emitted as a QUIT_SETTLEMENT item of the carry-down's settlement
        // item, vested as SETTLEMENT.
        QuotaAttItemInstance settlementInstance = buildItem(QuotaAttItemType.QUIT_SETTLEMENT,
            slmentAttItemSpec, settlementResult, instance);
        settlementInstance.setVestType(VestTypeEnum.SETTLEMENT.getCode());
        QuotaAttItemValue settlementAttItemValue = QuotaAttItemValue.builder()
            .attItemInstance(settlementInstance).matchedRule(attItemValueStd.getMatchedRule())
            .evaluationRule(
                EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown")).build();
        quotaDataNodeList.add(settlementAttItemValue);
        // Only when the remainder is QT_NO_PROCESSED does it stay available; in every other case
        // the available balance after settlement is zero.
        BigDecimal avValue = BigDecimal.ZERO;
        BigDecimal canBeOdValue = BigDecimal.ZERO;
        if (isPartCross(qtCrossCarryDown)
            && RemainProcesEnum.QT_NO_PROCESSED.type.equals(qtCrossCarryDown.getRemainProcesMode())) {
            avValue = remainUseValue;
            canBeOdValue = remainCanOdValue;
        }
        // The available item is always emitted, even at zero, with the input's item spec, and it
        // is linked to its parent when the input is a QuotaAttItemValueStd.
        QuotaAttItemInstance avStdInstance = buildItem(QuotaAttItemType.AVAILABLE,
            instance.getAttItemSpec(), avValue, instance);
        QuotaAttItemValue availableAttItemValue = QuotaAttItemValue.builder()
            .attItemInstance(avStdInstance).matchedRule(attItemValueStd.getMatchedRule())
            .evaluationRule(EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown")).build();
        if (attItemValueStd instanceof QuotaAttItemValueStd) {
            availableAttItemValue.setParentDataNodes(
                Collections.singletonList((QuotaAttItemValueStd)attItemValueStd));
        }
        // After this item is added, doPartUseable may append a pay or expire item for the
        // remainder and update the line's carried-down or past value.
        quotaDataNodeList.add(availableAttItemValue);

        // 处理未结转部分的相关流程。
        doPartUseable(attItemSpecData, quotaDataNodeList, qtLineDetail, remainUseValue, carryDown,
            contextStd.getChainDate(), attItemValueStd, attFileModel);

        // The over-draw version is chosen by the instance's org end day and is consulted only for
        // the over-draw expiry item.
        QTCalRule qtCalRule = (QTCalRule)attItemValueStd.getMatchedRule();
        QTOverDraw qtOverDraw = null;
        if (qtCalRule.getOverDraw() != null) {
            qtOverDraw = qtCalRule.getOverDraw().getVersionByDate(instance.getOrgEndDay());
        }
        // 部分结转且剩余部分需处理时，处理可抵扣额度
        if (isPartCross(qtCrossCarryDown) && !RemainProcesEnum.QT_NO_PROCESSED.type
            .equals(qtCrossCarryDown.getRemainProcesMode())) {
            // 更新明细记录
            qtLineDetail.setCanBeodInvlidvalue(remainCanOdValue);
            // 可抵扣额度失效数
            if (qtOverDraw != null && qtOverDraw.getOdInvalidAttItme() != 0L) {
                // When the remainder is sent to pay or to expiry, the over-draw remainder is
                // recorded on the line as invalid. It is emitted as CARRYDOWN_OD_EXPIRE only if an
                // over-draw invalid item is configured.
                AttItemSpec overInvalidAttItemSpec = attItemSpecData.getByBidAndDate(
                    qtOverDraw.getOdInvalidAttItme(), contextStd.getChainDate());
                QuotaAttItemInstance inOverAttItemInstance =
                    buildItem(QuotaAttItemType.CARRYDOWN_OD_EXPIRE,
                        overInvalidAttItemSpec, remainCanOdValue, instance);
                QuotaAttItemValue inOverAttItemValue = QuotaAttItemValue.builder()
                    .attItemInstance(inOverAttItemInstance)
                    .matchedRule(attItemValueStd.getMatchedRule())
                    .evaluationRule(
                        EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown"))
                    .build();
                quotaDataNodeList.add(inOverAttItemValue);
            }
        }
        // 可抵扣额度结余
        if (canBeOdStd != null && canBeOdStd.getAttItemInstance() != null) {
            // The over-draw balance item takes its spec from canBeOdStd and its value from
            // canBeOdValue, which is zero unless the remainder is QT_NO_PROCESSED.
            QuotaAttItemInstance canBeOdInstance = canBeOdStd.getAttItemInstance();
            QuotaAttItemInstance canBeOdstdInstance =
                buildItem(QuotaAttItemType.OVERDRAW_AVAILABLE,
                    canBeOdInstance.getAttItemSpec(), canBeOdValue, canBeOdInstance);
            QuotaAttItemValue canBeOdAttItemValue =
                QuotaAttItemValue.builder().attItemInstance(canBeOdstdInstance)
                    .matchedRule(canBeOdStd.getMatchedRule()).evaluationRule(
                        EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown")).build();
            if (canBeOdStd instanceof QuotaAttItemValueStd) {
                canBeOdAttItemValue.setParentDataNodes(
                    Collections.singletonList((QuotaAttItemValueStd)canBeOdStd));
            }
            quotaDataNodeList.add(canBeOdAttItemValue);
        }

        if (settlementInstance != null) {
            // The line is updated only after all items are built, so it reflects the settled
            // amount, the remaining available and over-draw values, and the settled flag.
            qtLineDetail.setSettlementValue(settlementInstance.getItemValue());
        }
        qtLineDetail.setUsableValue(avValue);
        qtLineDetail.setCdCanBeOdValue(settlementOdResult);
        qtLineDetail.setCanBeOdValue(canBeOdValue);
        // The settled flag makes handleSettlementDetail inherit this line even when its settlement
        // value is zero.
        qtLineDetail.setSettlement(Boolean.TRUE);
        return quotaDataNodeList;
    }


    private static void doPartUseable(AttItemSpecData attItemSpecData,
        List<QuotaAttItemValue> quotaDataNodeList, QTLineDetail qtLineDetail,
        BigDecimal remainUseValue, QTCarryDown carryDown, LocalDate chainDate,
        IQuotaAttItemValue attItemValueStd, AttFileModel attFileModel) {
        // A zero remainder emits nothing, so a fully settled balance never raises the
        // configuration errors below.
        if (BigDecimal.ZERO.compareTo(remainUseValue) == 0) {
            return;
        }
        QTCrossCarryDown qtCrossCarryDown = carryDown.getQtCrossCarryDown();
        QuotaAttItemInstance instance = attItemValueStd.getAttItemInstance();
        if (isPartCross(qtCrossCarryDown)
            && RemainProcesEnum.QT_TO_PAY.type.equals(qtCrossCarryDown.getRemainProcesMode())) {
            // For QT_TO_PAY, a missing pay item or pay item version throws KDBizException instead
            // of dropping the remainder.
            long payAttItemId = carryDown.getPayAttItem();
            if (payAttItemId == 0L) {
                LOG.warn("QTCarryOverEvaluator not found payAttItem ");
                String msg = ResManager.loadKDString("没有配置“结转至薪资”时长。",
                    "QuotaCrossManageOrgUtils_0", "wtc-wtes-business");
                throw new KDBizException(msg);
            }
            AttItemSpec payAttItemSpec =
                attItemSpecData.getByBidAndDate(payAttItemId, chainDate);
            if (null == payAttItemSpec) {
                LOG.warn("QTCarryOverEvaluator not found payAttItemSpec");
                String msg = ResManager.loadKDString("没有对应的“结转至薪资”时长项目版本。",
                    "QuotaCrossManageOrgUtils_1", "wtc-wtes-business");
                throw new KDBizException(msg);
            }
            // The remainder goes to pay as CARRYDOWN_DURATION, vested on the file's end day with
            // BUSINESS_AREA vest type. It is also recorded as the line's carried-down value.
            QuotaAttItemInstance quotaAttItemInstance = buildItem(
                QuotaAttItemType.CARRYDOWN_DURATION, payAttItemSpec, remainUseValue, instance);
            quotaAttItemInstance
                .setVestDay(WTCDateUtils.getZeroDate(attFileModel.getEndDateTime()));
            quotaAttItemInstance.setVestType(VestTypeEnum.BUSINESS_AREA.getCode());
            QuotaAttItemValue payAttItemValue =
                QuotaAttItemValue.builder().attItemInstance(quotaAttItemInstance)
                    .matchedRule(attItemValueStd.getMatchedRule()).evaluationRule(
                        EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown")).build();
            quotaDataNodeList.add(payAttItemValue);
            // 结转至薪资处理的时候，更新结转时长
            qtLineDetail.setCarryDownedValue(remainUseValue);
        }
        if (isPartCross(qtCrossCarryDown)
            && RemainProcesEnum.QT_INVALID.type.equals(qtCrossCarryDown.getRemainProcesMode())) {
            // For QT_INVALID, the pass-duration item is used; if its id is zero, the carry-down
            // item is used instead, and if both are zero an error is thrown.
            long invalidAttItemId = carryDown.getPassDurationAttItem() == 0L
                ? carryDown.getCarryDownAttItem()
                : carryDown.getPassDurationAttItem();
            if (invalidAttItemId == 0L) {
                LOG.warn("QTCarryOverEvaluator not found invalidAttItem ");
                String msg = ResManager.loadKDString("没有配置“过期时长”。",
                    "QuotaCrossManageOrgUtils_2", "wtc-wtes-business");
                throw new KDBizException(msg);
            }
            AttItemSpec invalidAttItemSpec =
                attItemSpecData.getByBidAndDate(invalidAttItemId, chainDate);
            if (null == invalidAttItemSpec) {
                LOG.warn("QTCarryOverEvaluator not found invalidAttItemSpec");
                String msg = ResManager.loadKDString("没有对应的过期时长项目版本。",
                    "QuotaCrossManageOrgUtils_3", "wtc-wtes-business");
                throw new KDBizException(msg);
            }
            // The remainder expires as CARRYDOWN_EXPIRE and is recorded as the line's past value;
            // the two modes are exclusive because they test the same field.
            QuotaAttItemInstance quotaAttItemInstance = buildItem(
                QuotaAttItemType.CARRYDOWN_EXPIRE, invalidAttItemSpec, remainUseValue, instance);
            QuotaAttItemValue payAttItemValue =
                QuotaAttItemValue.builder().attItemInstance(quotaAttItemInstance)
                    .matchedRule(attItemValueStd.getMatchedRule()).evaluationRule(
                        EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown")).build();
            quotaDataNodeList.add(payAttItemValue);
            // 过期处理的时候，更新失效额度
            qtLineDetail.setPastValue(remainUseValue);
        }
    }

    /**
     * Only type, spec, value and unit (taken from the spec) differ from the source instance. The
     * detail id, source, period, attribution, dates and file ids are copied, so derived items stay
     * tied to the same line.
     */
    private static QuotaAttItemInstance buildItem(QuotaAttItemType quotaAttItemType,
        AttItemSpec attItemSpec, BigDecimal itemValue, QuotaAttItemInstance instance) {
        QuotaAttItemInstance stdInstance =
            new QuotaAttItemInstance(instance.getQtDetailId(), attItemSpec,
                itemValue,
                AttitemUnitEnum.of(attItemSpec.getUnit()),
                quotaAttItemType, instance.getSource(), instance.getQttypeId(),
                instance.getPeriodcircleId(), instance.getPeriodNum(),
                instance.getPeriodAttribtion());
        stdInstance.setGenStartDate(instance.getGenStartDate());
        stdInstance.setGenEndDate(instance.getGenEndDate());
        stdInstance.setUseStartDate(instance.getUseStartDate());
        stdInstance.setUseEndDate(instance.getUseEndDate());
        stdInstance.setOrgEndDay(instance.getOrgEndDay());
        stdInstance.setAttFileVId(instance.getAttFileVId());
        stdInstance.setAttFileBoId(instance.getAttFileBoId());
        return stdInstance;
    }

    /**
     * A partial cross needs a cross carry-down that is flagged as crossing and whose mode equals
     * QT_CROSS_PART; a null config is treated as no partial cross.
     */
    private static boolean isPartCross(QTCrossCarryDown qtCrossCarryDown) {
        return qtCrossCarryDown != null && qtCrossCarryDown.isCross() && QTCrossCarryModeEnum.QT_CROSS_PART.type
            .equals(qtCrossCarryDown.getCrossCarryMode());
    }

    /**
     * 直接计算明细结果
     * @param qtLineDetail  明细结果
     * @param quotaDataNodeList 结果
     * @param contextStd 上下文
     */
    public static void genSettlement(QTLineDetail qtLineDetail,
        List<QuotaAttItemValue> quotaDataNodeList, QuotaContextStd contextStd, QTCalRule qtCalRule,
        List<QTLineDetail> needUpdateDetails, QTGenConfigEntry qtGenConfigEntry) {
        // Settles a detail line directly from its own usable and over-draw balances, and queues
        // the line in needUpdateDetails once it has been processed.
        if (qtCalRule == null) {
            LOG.warn("QTCarryOverEvaluator not found qtCalRule");
            return;
        }
        AttItemSpecData attItemSpecData = contextStd
            .getInitParamMust("ATT_ITEM_SPEC", AttItemSpecData.class);
        // The carry-down version is chosen by chain date; a missing version, settlement item,
        // spec, entry or usable spec version returns early with a warning.
        QTCarryDown carryDown = qtCalRule.getCarryDown()
            .getVersionByDate(contextStd.getChainDate());
        if (carryDown == null) {
            LOG.warn("QTCarryOverEvaluator not found carryDown version");
            return;
        }
        long settlementId = carryDown.getSlmentAttItem();
        if (settlementId == 0L) {
            LOG.warn("QTCarryOverEvaluator not found settlementId ");
            return;
        }
        AttItemSpec slmentAttItemSpec = attItemSpecData.getByBidAndDate(settlementId,
            contextStd.getChainDate());
        if (null == slmentAttItemSpec) {
            LOG.warn("QTCarryOverEvaluator not found slmentAttItemSpec");
            return;
        }
        if (qtGenConfigEntry == null) {
            LOG.warn("QTCarryOverEvaluator not found qtGenConfigEntry");
            return;
        }
        AttItemSpec stdAttItemSpec = attItemSpecData
            .getByBidAndDate(qtGenConfigEntry.getUsableAttItem(), contextStd.getChainDate());
        if (null == stdAttItemSpec) {
            LOG.warn("QTCarryOverEvaluator not found stdAttItemSpec");
            return;
        }
        long qtDetailId = qtLineDetail.getBid();
        // 明细不平账时中止结转
        if (QTDeductService.reBalanceDetail(qtLineDetail)) {
            // If reBalanceDetail reports the line as out of balance, the carry-down stops with
            // KDBizException rather than settling wrong amounts.
            LOG.warn("carrydown fail: QTDetail imbalance. detail={}",
                JSON.toJSONString(qtLineDetail));
            throw new KDBizException("QTDetail imbalance.");
        }

        BigDecimal settlementResult = qtLineDetail.getUsableValue();
        BigDecimal settlementOdResult = qtLineDetail.getCanBeOdValue();
        // A negative usable value is not settled, and a line with both usable and over-draw at
        // zero has nothing to settle.
        if (BigDecimal.ZERO.compareTo(settlementResult) > 0) {
            return;
        }
        if (BigDecimal.ZERO.compareTo(settlementResult) == 0
            && BigDecimal.ZERO.compareTo(settlementOdResult) == 0) {
            return;
        }
        // 重置明细的各项额度，只保留可用和可透支额度。
        qtLineDetail.setPastValue(BigDecimal.ZERO);
        // All other values are cleared, so doDetailSettlement writes the new settlement, usable
        // and over-draw values onto a clean line.
        qtLineDetail.setUsableValue(settlementResult);
        qtLineDetail.setCarryDownedValue(BigDecimal.ZERO);
        qtLineDetail.setSettlementValue(BigDecimal.ZERO);
        qtLineDetail.setCdCanBeOdValue(BigDecimal.ZERO);
        qtLineDetail.setCanBeOdValue(settlementOdResult);
        qtLineDetail.setCanBeodInvlidvalue(BigDecimal.ZERO);
        // This AVAILABLE instance is passed as the balance input. Its value is the base for the
        // remainder, and its usable item spec becomes the spec of the emitted available item.
        QuotaAttItemInstance useInstance = new QuotaAttItemInstance(Long.valueOf(qtDetailId),
            stdAttItemSpec, settlementResult,
            AttitemUnitEnum.of(stdAttItemSpec.getUnit()), QuotaAttItemType.AVAILABLE,
            QuotaDetailType.of(qtLineDetail.getSource()), qtLineDetail.getQtTypeId(),
            qtLineDetail.getpCycleId(), qtLineDetail.getPeriodNum(),
            contextStd.getCircleRestVo().getAssignDate());
        useInstance.setGenStartDate(qtLineDetail.getGenStartDate());
        useInstance.setGenEndDate(qtLineDetail.getGenEndDate());
        useInstance.setUseStartDate(qtLineDetail.getUseStartDate());
        useInstance.setUseEndDate(qtLineDetail.getUseEndDate());
        useInstance.setOrgEndDay(contextStd.getChainDate());
        useInstance.setAttFileVId(qtLineDetail.getAttFileVid());
        useInstance.setAttFileBoId(qtLineDetail.getAttFileBoId());
        QuotaAttItemValue useAttItemValue =
            QuotaAttItemValue.builder().attItemInstance(useInstance).matchedRule(qtCalRule)
                .evaluationRule(EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown"))
                .build();
        // Because this over-draw value is always passed in, doDetailSettlement always emits an
        // over-draw balance item here, even when the value is zero.
        QuotaAttItemInstance canBeOdInstance =
            new QuotaAttItemInstance(Long.valueOf(qtDetailId),
                slmentAttItemSpec,
                settlementOdResult,
                AttitemUnitEnum.of(slmentAttItemSpec.getUnit()),
                QuotaAttItemType.OVERDRAW_AVAILABLE,
                QuotaDetailType.of(qtLineDetail.getSource()),
                qtLineDetail.getQtTypeId(), qtLineDetail.getpCycleId(),
                qtLineDetail.getPeriodNum(), contextStd.getCircleRestVo().getAssignDate());
        canBeOdInstance.setGenStartDate(qtLineDetail.getGenStartDate());
        canBeOdInstance.setGenEndDate(qtLineDetail.getGenEndDate());
        canBeOdInstance.setUseStartDate(qtLineDetail.getUseStartDate());
        canBeOdInstance.setUseEndDate(qtLineDetail.getUseEndDate());
        canBeOdInstance.setOrgEndDay(contextStd.getChainDate());
        canBeOdInstance.setAttFileVId(qtLineDetail.getAttFileVid());
        canBeOdInstance.setAttFileBoId(qtLineDetail.getAttFileBoId());
        QuotaAttItemValue canBeOdAttItemValue =
            QuotaAttItemValue.builder().attItemInstance(canBeOdInstance).matchedRule(qtCalRule).evaluationRule(
                    EvaluationRuleModel.of(carryDown.getId(), "wtp_qtcarrydown")).build();
        // The results of the shared settlement routine are appended to the caller's list.
        quotaDataNodeList.addAll(
            doDetailSettlement(qtLineDetail, carryDown, settlementResult, settlementOdResult,
                contextStd, canBeOdAttItemValue, useAttItemValue));
        // The line is added only after the settlement has run, so the caller receives it with its
        // settled values.
        needUpdateDetails.add(qtLineDetail);
    }
}
