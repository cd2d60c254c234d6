/*
 * Gathers the unique codes of retrieval items used by exception rules that are not run by the rule
 * engine, runs one batch retrieval for them, and indexes the results by attendance file bid and
 * natural date. The constructor must set conditionsMap first, then collect codes, then retrieve,
 * because code collection reads conditionsMap and retrieval is skipped when no codes were found.
 * Later, getByPersonAndDate fetches any codes not yet retrieved and merges them into the same map.
 * The code set and result map are shared mutable state that grows with each lookup.
 */
package kd.wtc.wtes.business.model;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchService;
import kd.wtc.wtbd.business.retrieval.service.RetrievalService;
import kd.wtc.wtbs.business.model.attfile.AttFileScheduleEntity;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.retrieval.RetrievalTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.model.access.AccessDto;
import kd.wtc.wtes.business.model.access.ConditionDto;
import kd.wtc.wtes.business.model.retrieval.TieRetrievalDimensions;
import kd.wtc.wtes.business.model.rlex.ExConfig;
import kd.wtc.wtes.business.model.rlex.ExRulePackage;
import kd.wtc.wtes.common.lang.WtesBizException;

/**
 * @Description 异常规则取数保存结构
 */
public class ExTieRetrievalData {


    private static final Log LOG = LogFactory.getLog(ExTieRetrievalData.class);

    /**
     * 异常规则取数本次全量取数
     */
    Map<Long, Map<Date, RetrievalRuleMatchDimension>> retrievalRuleMatchDimensionMap = Maps.newHashMapWithExpectedSize(16);

    /**
     * 当前时间范围内所有的异常规则引用取数项编码集
     */
    private Set<String> exItemUniqueCodes = Sets.newHashSetWithExpectedSize(16);


    /**
     * Maps an ExConfig id to its data-range AccessDto; the constructor replaces this empty default
     * with the DATE_RANGE init parameter.
     */
    Map<Long, AccessDto> conditionsMap = Maps.newHashMapWithExpectedSize(16);

    public ExTieRetrievalData(InitParam initRequest) {
        LOG.info("exTieRetrievalUtil.init begin");
        // Must run before initAllItemUniqueCodes, since addExItemUniqueCodes looks up each
        // config's data range here.
        conditionsMap = (Map) initRequest.getInitParams().get("DATE_RANGE");
        // 初始化当前全部异常配置取数元数据项编码列
        initAllItemUniqueCodes(initRequest);
        // 异常计算初始化基础数据
        exTieBatchRetrieval(initRequest);

        LOG.info("exTieRetrievalUtil.init end");
    }

    private ExTieRetrievalData() {
    }

    /**
     * 异常的初始化：按已收集的异常项元数据编码批量取数
     */
    private void exTieBatchRetrieval(InitParam initRequest) {
        // With no collected codes nothing is retrieved, and retrievalRuleMatchDimensionMap stays
        // the empty map from its initializer.
        if (WTCCollections.isEmpty(exItemUniqueCodes)) {
            return;
        }
        // The parameter key is used exactly as spelled; the same dims may later be passed to
        // getByPersonAndDate.
        TieRetrievalDimensions dims = (TieRetrievalDimensions) initRequest.getInitParams().get("TIE_RETRIEVAL_DIMENSTION");
        // 调用取数
        retrievalRuleMatchDimensionMap = beginRetrieval(dims, exItemUniqueCodes);
    }

    /**
     * Static so that getByPersonAndDate can reuse it for incremental retrieval. The result is
     * keyed by file bid and then date, and holds the same dimension objects that were handed to
     * the service.
     */
    public static Map<Long, Map<Date, RetrievalRuleMatchDimension>> beginRetrieval(
            TieRetrievalDimensions dims,
            Set<String> exItemUniqueCodes) {
        // 放入数据   <员工档案bid, <自然日,取数维度> >
        Map<Long, Map<Date, RetrievalRuleMatchDimension>> retrievalRuleMatchDimensionMap = Maps.newHashMapWithExpectedSize(16);
        try {
            Set<String> allItemUniqueCodes = Sets.newHashSetWithExpectedSize(16);
            // 排班取数维度
            List<RetrievalRuleMatchDimension> allMatchDimension = dims.getRetrievalDimensions();

            // Copies the caller's codes into a fresh set, so the set given to the service is
            // separate from exItemUniqueCodes.
            allItemUniqueCodes.addAll(exItemUniqueCodes);
            LOG.info("exTieRetrievalUtil.beginRetrieval,allItemUniqueCodes.size:{},allMatchDimension.size:{}",
                    allItemUniqueCodes.size(), allMatchDimension.size());
            // If either dimensions or codes are empty, the service is never called and an empty
            // map is returned.
            if (WTCCollections.isNotEmpty(allMatchDimension) && WTCCollections.isNotEmpty(allItemUniqueCodes)) {
                RetrievalService<RetrievalRuleMatchDimension> retrievalService = new RetrievalRuleMatchService();
                // 添加对应账期的异常需要的参与取数项元数据编码
                retrievalService.addRetrievalUnicode(allItemUniqueCodes);
                // 添加取数维度
                retrievalService.addRetrievalDimension(allMatchDimension);
                // 取数
                retrievalService.retrievalData();

                // 解析得到取数结果
                for (RetrievalRuleMatchDimension retrievalRuleMatchDimension : allMatchDimension) {
                    // A later dimension for the same file and date replaces an earlier one: two
                    // dimensions for file 1001 on one date leave only the second.
                    Map<Date, RetrievalRuleMatchDimension> dimensionDateMap
                            = retrievalRuleMatchDimensionMap.computeIfAbsent(retrievalRuleMatchDimension.getAttFileBoId(), key -> new HashMap<>());
                    dimensionDateMap.put(retrievalRuleMatchDimension.getOwnDate(), retrievalRuleMatchDimension);
                }
            }

            return retrievalRuleMatchDimensionMap;
        } catch (KDBizException exception) {
            throw new WtesBizException(exception.getMessage());
        } catch (Exception exception) {
            LOG.warn("exTieRetrievalUtil.beginRetrieval exception", exception);
            String msg = ResManager.loadKDString("异常规则取数异常。", "ExTieRetrievalData_0",
                    "wtc-wtes-business", new Object[0]);
            throw new WtesBizException(msg);
        }
    }

    /**
     * 获取档案中配置的所有异常项元数据编码
     *
     * @param initRequest 初始化参数
     */
    private void initAllItemUniqueCodes(InitParam initRequest) {
        // Each file id maps to a list of time-sequence objects whose versions are scanned for
        // exception packages.
        AttFileCabinet attFileCabinet = (AttFileCabinet) initRequest.getInitParams().get("ATT_FILE");
        // 账期内的已保存版本查询到的档案信息
        Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap = attFileCabinet.getAttFileTimeSeqBoMap();
        for (Map.Entry<Long, List<TimeSeqBo<AttFileModel>>> entry : attFileTimeSeqBoMap.entrySet()) {
            List<TimeSeqBo<AttFileModel>> attFileBos = entry.getValue();
            if (WTCCollections.isEmpty(attFileBos)) {
                continue;
            }
            for (TimeSeqBo<AttFileModel> attFileBo : attFileBos) {
                List<AttFileModel> versionList = attFileBo.getVersions();
                if (WTCCollections.isEmpty(versionList)) {
                    continue;
                }
                // 收集人员当前约定内档案中的全部异常项元数据编码
                collectExItemUniqueCodes(versionList);
            }
        }
    }

    /**
     * 收集档案中非规则引擎异常规则引用的取数项元数据编码
     *
     * @param attFileModelList 档案版本
     */
    private void collectExItemUniqueCodes(List<AttFileModel> attFileModelList) {

        // Walks file version, then exception package schedule entries, then package versions, then
        // rule versions, skipping null or empty levels.
        for (AttFileModel attFileModel : attFileModelList) {
            List<AttFileScheduleEntity<TimeSeqBo<ExAttPackage>>> attExPackageList = attFileModel.getAttExPackageList();
            for (AttFileScheduleEntity<TimeSeqBo<ExAttPackage>> attFileScheduleEntity : attExPackageList) {
                if (null == attFileScheduleEntity || null == attFileScheduleEntity.getEntity()) {
                    continue;
                }
                List<ExAttPackage> exAttPackageList = attFileScheduleEntity.getEntity().getVersions();
                if (WTCCollections.isEmpty(exAttPackageList)) {
                    continue;
                }
                for (ExAttPackage exAttPackage : exAttPackageList) {
                    // Packages run by the rule engine contribute no codes here.
                    if (!exAttPackage.isRuleEngine()) {
                        List<ExRulePackage> exRulePackageList = exAttPackage.getExRule().getVersions();
                        if (WTCCollections.isEmpty(exRulePackageList)) {
                            continue;
                        }
                        // 加入异常的元数据编码
                        addExItemUniqueCodes(exRulePackageList);
                    }
                }
            }
        }
        // Runs once per time-sequence object, so the logged size is the running total across all
        // files so far.
        LOG.info("exTieRetrievalUtil.initExRuleAllItemUniqueCodes,allExCalItemUniqueCodes.size:{},", exItemUniqueCodes.size());
    }

    /**
     * 收集异常规则参与勾稽取数使用的元数据编码
     *
     * @param exRulePackageList 异常规则明细就是行
     */
    private void addExItemUniqueCodes(List<ExRulePackage> exRulePackageList) {
        for (ExRulePackage exRulePackage : exRulePackageList) {
            List<TimeSeqAvailableBo<ExConfig>> configList = exRulePackage.getConfigList();
            // 没有规则依据配置
            if (WTCCollections.isEmpty(configList)) {
                continue;
            }

            // 收集参与异常规则取数的档案维度取数项元数据编码
            for (TimeSeqAvailableBo<ExConfig> exConfigTimeSeqAvailableBo : configList) {
                List<ExConfig> exConfigList = exConfigTimeSeqAvailableBo.getVersions();
                if (WTCCollections.isEmpty(exConfigList)) {
                    continue;
                }
                // 这里是 异常规则[T]  组件：[规则依据]
                for (ExConfig exConfig : exConfigList) {
                    // 收集参与取数的项目，不只是limitConditionAccessDto，还需要考虑data_range数据范围中与考勤档案相关的取数项
                    AccessDto dataRangeAccessDto = conditionsMap.get(exConfig.getId());

                    exItemUniqueCodes.addAll(getConfigRetrievalItemCode(exConfig.getConditions(), dataRangeAccessDto));
                }
            }
        }
    }

    /**
     * 限定条件和数据范围中的参与取数项元数据编码
     *
     * @param ruleCondition      限定条件
     * @param dataRangeAccessDto 数据范围数据
     * @return java.util.Set<java.lang.String>
     */
    private Set<String> getConfigRetrievalItemCode(String ruleCondition, AccessDto dataRangeAccessDto) {
        // Both sources are merged into one set, so a code referenced by both the condition and the
        // data range appears once.
        AccessDto limitConditionAccessDto = getRuleConditionInfo(ruleCondition);
        Set<String> itemUniqueCodes = Sets.newHashSetWithExpectedSize(16);
        // 收集配置引用的参与取数元数据编码
        itemUniqueCodes.addAll(getConfigRetrievalItemCode(limitConditionAccessDto));
        itemUniqueCodes.addAll(getConfigRetrievalItemCode(dataRangeAccessDto));
        return itemUniqueCodes;
    }

    private Set<String> getConfigRetrievalItemCode(AccessDto accessDto) {
        Set<String> itemUniqueCodes = Sets.newHashSetWithExpectedSize(16);
        // A null DTO or an empty condition list yields an empty set rather than null.
        if (null == accessDto || WTCCollections.isEmpty(accessDto.getConditionList())) {
            return itemUniqueCodes;
        }
        for (ConditionDto conditionDto : accessDto.getConditionList()) {
            String retrievalWay = conditionDto.getRetrievalWay();
            if (!HRStringUtils.isNotEmpty(retrievalWay)) {
                continue;
            }

            // Only conditions whose retrieval way equals the CONFIG value contribute; a list with
            // one CONFIG condition for code X and one of another way yields {X}.
            if (RetrievalTypeEnum.CONFIG.getValue().equals(retrievalWay)) {
                itemUniqueCodes.add(conditionDto.getUniqueCode());
            }

        }
        return itemUniqueCodes;
    }


    /**
     * 对尚未取数的取数项实时取数后，按档案和日期获取取数结果
     *
     * @param attFileBid 档案bid
     * @param rosterDate 日期
     * @return 取数维度
     */
    public RetrievalRuleMatchDimension getByPersonAndDate(long attFileBid, Date rosterDate, List<ExConfig> configList, TieRetrievalDimensions dims) {

        // Only the condition JSON is read here, not data ranges. Already-known codes are removed,
        // and the rest are added to exItemUniqueCodes so later calls skip them: with {A,B} known
        // and a config using {B,C}, only C is retrieved.
        Set<String> unicodeSet = Sets.newHashSetWithExpectedSize(16);
        for (ExConfig config : configList) {
            Set<String> configUnicodeSet = getConfigRetrievalItemCode(getRuleConditionInfo(config.getConditions()));
            configUnicodeSet.removeAll(exItemUniqueCodes);
            exItemUniqueCodes.addAll(configUnicodeSet);
            unicodeSet.addAll(configUnicodeSet);
        }
        // When every code is already known, no retrieval runs and the lookup uses existing
        // results.
        if (!WTCCollections.isEmpty(unicodeSet)) {

            // Retrieves only the new codes over the given dims, then merges by file and date,
            // replacing earlier entries for the same date.
            Map<Long, Map<Date, RetrievalRuleMatchDimension>> dimensionResultAddMap = beginRetrieval(dims, unicodeSet);
            dimensionResultAddMap.forEach((key, value) -> {
                Map<Date, RetrievalRuleMatchDimension> dimensionDateMap = retrievalRuleMatchDimensionMap.computeIfAbsent(key, fileBid -> new HashMap<>());
                value.entrySet().forEach(entry -> {
                    dimensionDateMap.put(entry.getKey(), entry.getValue());
                });
            });

        }


        // An unknown file gives an empty map, so this returns null, as it does for a date with no
        // dimension.
        Map<Date, RetrievalRuleMatchDimension> dimensionResultMap = retrievalRuleMatchDimensionMap.getOrDefault(attFileBid, Collections.emptyMap());
        return dimensionResultMap.get(rosterDate);
    }

    /**
     * 配置获取规则限制条件和数据范围信息数据
     *
     * @param condition 规则限制条件
     * @return AccessDto
     */
    public static AccessDto getRuleConditionInfo(String condition) {
        // Empty or unparsable JSON yields an empty AccessDto; a parse failure is logged but not
        // thrown, so callers just find no codes.
        try {
            if (HRStringUtils.isEmpty(condition)) {
                return new AccessDto();
            }
            return SerializationUtils.fromJsonString(condition, AccessDto.class);
        } catch (Exception exception) {
            LOG.warn("exTieRetrievalUtil.getRuleConditionInfo exception", exception);
        }
        return new AccessDto();
    }

    /**
     * Returns the live map, which getByPersonAndDate keeps extending.
     */
    public Map<Long, Map<Date, RetrievalRuleMatchDimension>> getRetrievalRuleMatchDimensionMap() {
        return retrievalRuleMatchDimensionMap;
    }

    /**
     * Returns the live set; getByPersonAndDate adds to it.
     */
    public Set<String> getExItemUniqueCodes() {
        return exItemUniqueCodes;
    }
}
