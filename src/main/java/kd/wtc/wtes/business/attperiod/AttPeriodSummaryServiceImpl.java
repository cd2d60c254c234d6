/*
 * Turns raw attendance records into period summary rows: one main wtctd_atttotalbase row per
 * attendance period and one wtctd_atttotaldetail row per period and item pair. sumBatch hands off
 * to saveAttTotal, which gathers the distinct person ids from the requests and reads records from
 * the context's SummaryDataProvider. groupAndTransToDy then groups the records, resolves each
 * period's file and person model from the shared TieAttPeriodContext and builds both kinds of row.
 * A non-null result goes on to PeriodBuryPointService; a null result means no main row could be
 * built.
 */
package kd.wtc.wtes.business.attperiod;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.wtc.wtbs.business.report.TieReportKDStrings;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.AttPeriodSpliteModel;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.attendperson.AttendPersonModel;
import kd.wtc.wtes.business.util.PeriodContextUtil;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * <h1> AttPeriodTotal </h1>
 *
 */
public class AttPeriodSummaryServiceImpl extends AbstractAttPeriodSummary implements AttPeriodSummaryService {
    private static final Log LOG = LogFactory.getLog(AttPeriodSummaryServiceImpl.class);

    /**
     * Field summed per group, and also the field that holds the total on each detail row.
     */
    private static final String VALUELONG = "valuelong";
    private static final String STR_VERSION = "versionid";

    /**
     * Joins period id and item id into one grouping key, for example "1001&&2002". split at the
     * first step of the loop takes it apart again, and because "&&" holds no regex metacharacters
     * it splits literally, giving "1001".
     */
    private static final String APPEND = "&&";

    @Override
    public AttPeriodSpliteModel sumBatch(TieAttPeriodContext tieAttPeriodContext, List<AttPeriodSummaryRequest> attPeriodSummaryRequestList,
                                         List<AttPeriodSpliteModel> attPeriodSpliteModelList) {
        // Only the context and the requests are read; the result is null when no period yielded a
        // main row.
        return saveAttTotal(tieAttPeriodContext, attPeriodSummaryRequestList);
    }

    private AttPeriodSpliteModel saveAttTotal(TieAttPeriodContext tieAttPeriodContext, List<AttPeriodSummaryRequest> attPeriodSummaryRequestList) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("AttPeriodSummaryServiceImpl_beigin_version_{}", tieAttPeriodContext.getVersion());
        }

        // Only the map's size is read here, to presize the collections below; its contents are not
        // walked.
        Map<Long, List<PerAttPeriod>> periodMap = tieAttPeriodContext.getPerAttPeriodMap();
        if (LOG.isDebugEnabled() && CollectionUtils.isEmpty(periodMap)) {
            LOG.debug("AttPeriodSummaryServiceImpl_not_find_PerattPeroid_version_{}", tieAttPeriodContext.getVersion());
        }

        List<Long> personIds = Lists.newArrayListWithExpectedSize(periodMap.size());
        Set<String> periodSets = Sets.newHashSetWithExpectedSize(periodMap.size());
        Set<Long> attfileBoids = Sets.newHashSetWithExpectedSize(periodMap.size());
        // Each request adds one person id, but may add several period ids and file ids.
        for (AttPeriodSummaryRequest request : attPeriodSummaryRequestList) {
            personIds.add(request.getAttPersonId());
            periodSets.addAll(request.getAttPeriodIds());
            attfileBoids.addAll(request.getAttFileBoId());
        }

        // distinct keeps first-occurrence order, so [5, 7, 5] becomes [5, 7].
        personIds = personIds.stream().distinct().collect(Collectors.toList());
        SummaryDataProvider summaryDataProvider = tieAttPeriodContext.getSummaryDataProvider();
        // Records come straight from the provider and are not filtered here by the requested
        // persons or periods.
        List<DynamicObject> recordList = summaryDataProvider.getSumAttRecords();

        //封装成拆分数据
        AttPeriodSpliteModel attPeriodSpliteModel = groupAndTransToDy(tieAttPeriodContext, recordList, personIds);
        // A null model is only logged, so callers must handle a null return.
        if (null == attPeriodSpliteModel) {
            LOG.warn("AttPeriodSummaryServiceImpl_not_find_date_periodSet_{};personIds_{}", periodSets, personIds);
        } else {
            // 介入埋点服务
            PeriodBuryPointService.getInstance().dealPeriodBuryPoint(tieAttPeriodContext, attPeriodSpliteModel);
        }

        return attPeriodSpliteModel;
    }

    private AttPeriodSpliteModel groupAndTransToDy(TieAttPeriodContext tieAttPeriodContext, List<DynamicObject> recordList, List<Long> personIds) {
        //对批量获取的数据进行分组求和,key是考勤期间+项目id,value是数量
        Map<String, Double> sumMap = recordList.stream().collect(
                Collectors.groupingBy(dy -> dy.getString("attmain.attperattperiodid") + APPEND + dy.getString("attitemid"),
                        Collectors.summingDouble(dy -> dy.getBigDecimal(VALUELONG).doubleValue())));
        // Uses the same key as sumMap and keeps the record with the largest attitemvid. Because
        // groupingBy never makes an empty group, each Optional holds a value.
        Map<String, Optional<DynamicObject>> attItemMap = recordList.stream().collect(
                Collectors.groupingBy(dy -> dy.getString("attmain.attperattperiodid") + APPEND + dy.getString("attitemid"),
                        Collectors.maxBy(Comparator.comparingLong(dy -> dy.getLong("attitemvid")))));

        // 生成主表、子表集合数据
        AttPeriodTable attPeriodTable = tieAttPeriodContext.getAttPeriodTable();
        // Flat lookup by PerAttPeriod id, so each period id cut from a key can be resolved in one
        // step.
        Map<String, PerAttPeriod> perPeriodMap = getPerAttPeriodMap(attPeriodTable);

        // Remembers the main row id given to each period, so that every item of that period points
        // to the same main row.
        Map<String, Long> mainPerattperiodIdMap = Maps.newHashMapWithExpectedSize(16);
        DynamicObjectCollection mainDynamicObjects = new DynamicObjectCollection();
        DynamicObjectCollection detailDynamicObjects = new DynamicObjectCollection();

        // Allocates one id per group. This is an upper bound, because main rows are per period and
        // a period may cover several groups; num counts how many ids have been taken.
        long[] mainIds = DB.genLongIds("wtctd_atttotalbase", sumMap.size());
        int num = 0;
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType("wtctd_atttotalbase");

        // The span stays open for the whole loop, and the missing-data and error debug entries are
        // recorded on it.
        try (Span summarySpan = TaskTracer.newSpan(TieReportKDStrings.ATTPERIODSUMMARYSERVICEIMPL.loadKDString())) {
            for (Map.Entry<String, Double> entry : sumMap.entrySet()) {
                String perPeriodId = entry.getKey().split(APPEND)[0];
                PerAttPeriod perAttPeriod = perPeriodMap.get(perPeriodId);
                // A failure in one group is logged and the loop goes on. A main row already added
                // for that period stays, even if its detail row is never built.
                try {
                    if (null == perAttPeriod) {
                        summarySpan.debug("AttPeriodSummaryServiceImpl_not_find_perAttPeriod", perPeriodId);
                        LOG.warn("AttPeriodSummaryServiceImpl_not_find_perAttPeriod_{}", perPeriodId);
                        continue;
                    }

                    AttFileModel attFileModel = tieAttPeriodContext.getAttFileModelById(perAttPeriod.getPersonId(), perAttPeriod.getFileId());
                    if (null == attFileModel) {
                        summarySpan.debug("AttPeriodSummaryServiceImpl_not_find_perAttPeriod", perAttPeriod.toString());
                        summarySpan.debug("AttPeriodSummaryServiceImpl_not_find_attFileId", perAttPeriod.getFileId());
                        summarySpan.debug("AttPeriodSummaryServiceImpl_not_find_attPersonId", perAttPeriod.getPersonId());
                        LOG.warn("AttPeriodSummaryServiceImpl_not_find_attFileId={},attFileMap={}", perAttPeriod.getFileId(), perAttPeriod.getPersonId());
                        continue;
                    }

                    // The same endDate later picks the person model and the item spec, so both are
                    // resolved as of that date.
                    LocalDate endDate = tieAttPeriodContext.getPeriodDate(perAttPeriod, attFileModel);
                    AttendPersonModel personModel = tieAttPeriodContext.getAttendPersonModel(attFileModel, endDate);
                    if (null == personModel) {
                        summarySpan.debug("AttPeriodSummaryServiceImpl_not_find_personModel_endDate", endDate);
                        summarySpan.debug("AttPeriodSummaryServiceImpl_not_find_personModel_personId", perAttPeriod.getPersonId());
                        LOG.warn("AttPeriodSummaryServiceImpl_not_find_personModel_personId={},endDate={}", perAttPeriod.getPersonId(), endDate);
                        continue;
                    }

                    // Only the first group of a period builds the main row and takes the next
                    // pre-generated id; later groups of the period reuse that id.
                    if (null == mainPerattperiodIdMap.get(perPeriodId)) {
                        DynamicObject baseAttTotalDy = PeriodContextUtil.getBaseAttTotalData(tieAttPeriodContext, perAttPeriod, personModel, attFileModel, mainEntityType);
                        // 赋值主表id
                        long id = mainIds[num];
                        baseAttTotalDy.set("id", id);
                        mainDynamicObjects.add(baseAttTotalDy);
                        mainPerattperiodIdMap.put(perPeriodId, id);
                        num++;
                    }

                    //封装明细;
                    DynamicObject detailAttTotalDy = getDetailAttTotalData(mainPerattperiodIdMap.get(perPeriodId),
                            entry, perAttPeriod, attItemMap, tieAttPeriodContext, endDate);
                    detailDynamicObjects.add(detailAttTotalDy);
                } catch (Exception exp) {
                    // perAttPeriod may be null at this point; only the person-id entries are
                    // guarded.
                    summarySpan.debug("AttPeriodSummaryServiceImpl_error_perPeriodId", perAttPeriod);
                    if (null != perAttPeriod) {
                        summarySpan.debug("AttPeriodSummaryServiceImpl_error_personId", perAttPeriod.getPersonId());
                        LOG.warn("AttPeriodSummaryServiceImpl_error_getPersonId_{}", perAttPeriod.getPersonId());
                    }
                    LOG.warn("AttPeriodSummaryServiceImpl_error_", exp);
                    LOG.warn("AttPeriodSummaryServiceImpl_error_perPeriodId_{}", perPeriodId);
                }
            }
        }
        // Returns null even when records were present, if every group was skipped or failed before
        // its main row was created.
        if (mainDynamicObjects.isEmpty()) {
            LOG.warn("AttPeriodSummaryServiceImpl_not_find_data_version={},personIds={},recordList.size={}", tieAttPeriodContext.getVersion(),
                    personIds, recordList.size());
            return null;
        }
        return new AttPeriodSpliteModel(mainDynamicObjects, detailDynamicObjects);
    }

    /**
     * Periods from all persons go into one map, and a later entry with the same id replaces an
     * earlier one.
     */
    public Map<String, PerAttPeriod> getPerAttPeriodMap(AttPeriodTable attPeriodTable) {
        Map<Long, List<PerAttPeriod>> periodMap = attPeriodTable.getPerAttPeriodMap();
        Map<String, PerAttPeriod> perPeriodMap = Maps.newHashMapWithExpectedSize(periodMap.size());
        for (Map.Entry<Long, List<PerAttPeriod>> entry : periodMap.entrySet()) {
            for (PerAttPeriod perAttPeriod : entry.getValue()) {
                perPeriodMap.put(perAttPeriod.getId(), perAttPeriod);
            }
        }
        return perPeriodMap;
    }

    /**
     * 获取汇总信息  明细
     */
    private DynamicObject getDetailAttTotalData(Object attMainId, Map.Entry<String, Double> entry, PerAttPeriod perAttPeriod, Map<String, Optional<DynamicObject>> attItemMap,
                                                TieAttPeriodContext tieAttPeriodContext, LocalDate endDate) {
        DynamicObject resDyn = BusinessDataServiceHelper.newDynamicObject("wtctd_atttotaldetail");
        // attMainId is the id stored for the period in mainPerattperiodIdMap, which links the
        // detail row to its main row.
        resDyn.set("attmain", attMainId);
        resDyn.set(VALUELONG, entry.getValue());
        // Stores getAttPeriodId, while grouping and lookup use getId; the two ids are different
        // fields.
        resDyn.set("perattperiodid", perAttPeriod.getAttPeriodId());
        Optional<DynamicObject> optional = attItemMap.get(entry.getKey());
        // The key always comes from sumMap, whose keys match attItemMap, so the Optional is found
        // and holds the highest-version record.
        DynamicObject attItem = optional.isPresent() ? optional.get() : null;

        if (null != attItem) {
            AttItemSpecData attItemSpecData = tieAttPeriodContext.getAttItemSpecData();
            AttItemSpec attItemSpec = attItemSpecData.getByBidAndDate(attItem.getLong("attitemid"), endDate);
            if (null != attItemSpec) {
                // Stores "0" for an original item and "1" for any other item; if no spec is valid
                // at endDate, attitemtype stays unset.
                resDyn.set("attitemtype", attItemSpec.isOriginalItem() ? "0" : "1");
            }
            // Item id and version both come from the record with the largest attitemvid in the
            // group.
            resDyn.set("attitemid", attItem.getLong("attitemid"));
            resDyn.set("attitemvid", attItem.getLong("attitemvid"));
        }
        return resDyn;
    }
}
