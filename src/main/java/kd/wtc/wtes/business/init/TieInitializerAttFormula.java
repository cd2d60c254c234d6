/*
 * Gathers every formula configuration ID that the calculation may need and prepares the shared
 * FormulaService for it. If the formula grayscale switch is off, nothing is prepared and the
 * category is excluded. Otherwise the IDs come from two sources in the init parameters,
 * deduplicated in one set: the formula plan packages of each attendance file version and the rule
 * engine metadata. The service then gets the retrieval dimensions, a fresh data provider map and,
 * if any IDs were found, those IDs, in that order. The configured service itself is returned as
 * the result payload.
 */
package kd.wtc.wtes.business.init;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.model.attfile.AttFileScheduleEntity;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCGrayscaleUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.executor.formula.provider.TieProviderConfig;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.retrieval.TieRetrievalDimensions;
import kd.wtc.wtes.business.model.rlfm.FormulaPlanPackage;
import kd.wtc.wtes.business.model.util.FormulaEntityUtils;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.common.util.CollectionUtils;
import kd.wtc.wtp.business.formula.adapt.FormulaService;
import kd.wtc.wtp.business.formula.adapt.provider.DataProvider;

/**
 * @Description 考勤公式初始化
 */
public class TieInitializerAttFormula implements TieParamInitializer {

    private final static Log LOG = LogFactory.getLog(TieInitializerAttFormula.class);


    @Override
    public InitParamResult init(InitParam initRequest) throws TieParamInitException {
        // The switch is checked before any init parameter is read, so when formulas are off the
        // ATT_FILE, retrieval dimension and rule engine entries are never needed.
        if (!WTCGrayscaleUtils.isFormulaOpen()) {
            return InitParamResult.exclusion(
                    new TieMessageStd(TieMsgLevel.INFO, "Formula not enable"));
        }
        // 考勤核算参数集准备
        Map<String, Object> initParams = initRequest.getInitParams();
        // The ATT_FILE, TIE_RETRIEVAL_DIMENSTION and RULE_ENGINE entries must already be in the
        // init parameters, since each is cast and dereferenced with no null check.
        AttFileCabinet attFileCabinet = (AttFileCabinet) initParams.get("ATT_FILE");
        // A set keeps each ID once, even when many files or versions use the same plan, so
        // addFormulaIds never receives duplicates.
        Set<Long> formulaIdSet = Sets.newHashSetWithExpectedSize(16);
        Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap = attFileCabinet.getAttFileTimeSeqBoMap();
        // 公式ID集合
        for (Map.Entry<Long, List<TimeSeqBo<AttFileModel>>> entry : attFileTimeSeqBoMap.entrySet()) {
            List<TimeSeqBo<AttFileModel>> attFileTimeSeqBos = entry.getValue();
            for (TimeSeqBo<AttFileModel> attFileModelTimeSeqBo : attFileTimeSeqBos) {
                // The walk covers every version in every time sequence under every key, so
                // formulas from all historical file versions are included, not only the current
                // one.
                List<AttFileModel> attFileModelList = attFileModelTimeSeqBo.getVersions();
                for (AttFileModel attFileModel : attFileModelList) {
                    //循环其导入的方案，获取公式ID
                    List<AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>>> attFormulaPlanPackageList = attFileModel.getAttFormulaPlanPackageList();
                    // Each version can import several scheduled plan packages, and this call
                    // reduces them to a flat list of config IDs.
                    formulaIdSet.addAll(FormulaEntityUtils.getConfigIdListFromPlanSeqBoMap(attFormulaPlanPackageList));
                }
            }
        }
        // 取数维度参数集准备
        TieRetrievalDimensions dims = (TieRetrievalDimensions) initRequest.getInitParams().get("TIE_RETRIEVAL_DIMENSTION");
        // 计算规则元数据
        RuleEngineMetaData ruleEngineMetaData = (RuleEngineMetaData) initParams.get("RULE_ENGINE");
        // Formulas that calculation rules refer to directly are added to the same set, so a
        // rule-only formula is also loaded.
        formulaIdSet.addAll(ruleEngineMetaData.getFormulaConfigIdList());

        // 考勤公式初始化
        FormulaService formulaService = WTCAppContextHelper.getBean(FormulaService.class);
        try {
            formulaService.addRetrievalDimension(dims.getRetrievalDimensions());
            Map<String, DataProvider> dataProviderMap = new TieProviderConfig().initProvider();
            formulaService.setDataProviderMap(dataProviderMap);
            // With an empty set addFormulaIds is skipped, but the service still has its dimensions
            // and providers and is still returned.
            if (CollectionUtils.isNotEmpty(formulaIdSet)) {
                // 考勤公式配置读取处理
                formulaService.addFormulaIds(formulaIdSet);
            }
        } catch (KDException e) {
            // A KDException message is passed to the caller unchanged as an ERROR message, but the
            // result is still built with success.
            TieMessageStd msg = new TieMessageStd(TieMsgLevel.ERROR, e.getMessage());
            return InitParamResult.success(msg);
        } catch (Exception ex) {
            // Any other exception is logged with its stack trace, and the caller gets a generic
            // localized error message.
            LOG.warn(ex.getMessage(), ex);
            TieMessageStd msg = new TieMessageStd(TieMsgLevel.ERROR, ResManager.loadKDString("考勤核算公式初始化异常。", "TieInitializerAttFormula_0", "wtc-wtes-business"));
            return InitParamResult.success(msg);
        }
        // Only this path returns the FormulaService instance. The error paths return a message in
        // its place.
        return InitParamResult.success(formulaService);
    }

        @Override
        public String category() {
            return "ATT_FOUMULA_INSTANCE";
        }
    }
