/*
 * Loads the quota pools for the current calculation and publishes them under the QT_POOL category.
 * The attendance-record detail holder supplies the cycle date window and the cycle sets. These
 * narrow a batch load by file ids, quota types and cycle and period numbers. A second load then
 * merges in pools for employees who have more than one file, starting from the earliest end date
 * among those files. Last, it consumes the employee id set from the person data and attaches date
 * recorders for the window. QT_ATT_RECORD_DETAIL, ATT_FILE and ATT_PERINFO must already be in the
 * init params.
 */
package kd.wtc.wtes.business.quota.init;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtbs.business.util.QTAccountModeHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.init.DateRecorderInitializer;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.EmployeeDateRecorder;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;
import kd.wtc.wtes.business.model.rlqt.AttRecordDetailHolder;
import kd.wtc.wtes.business.model.rlqt.QTPoolHolder;
import kd.wtc.wtes.business.quota.model.QuotaCycInfo;
import kd.wtc.wtes.common.util.CollectionUtils;
import kd.wtc.wtp.business.cumulate.calculate.model.result.QTPool;
import kd.wtc.wtp.business.cumulate.trading.DateRange;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

public class TieInitQTPoolForQuota implements QuotaParamInitializer{


    private static final Log LOG = LogFactory.getLog(TieInitQTPoolForQuota.class);

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        // In deduct-chain account mode nothing is loaded, and a holder wrapping a null pool list
        // is returned as success.
        if(QTAccountModeHelper.isDeductChain(initRequest.getRequest().getAccountMode())){
            return QuotaInitParamResult.success(QTPoolHolder.of(null));
        }
        // Regular and dynamic quota type ids are merged into one list. Either source may be null
        // or empty, and the merged list goes into every filter below even when it is empty.
        List<Long> regQtTypeIds = initRequest.getRequest().getRegQtTypeIds();
        List<Long> dyQtTypeIds = initRequest.getRequest().getDyQtTypeIds();
        List<Long> qtTypes = Lists.newArrayListWithExpectedSize(16);
        if(WTCCollections.isNotEmpty(regQtTypeIds)) {
            qtTypes.addAll(regQtTypeIds);
        }
        if (WTCCollections.isNotEmpty(dyQtTypeIds)) {
            qtTypes.addAll(dyQtTypeIds);
        }
        // The cast has no null check, so the record-detail holder must already be stored under
        // this key before this runs.
        AttRecordDetailHolder detailHolder = (AttRecordDetailHolder) initRequest.getInitParams().get("QT_ATT_RECORD_DETAIL");
        Date cycMinDate = detailHolder.getCycMinDate();
        // When the holder has no cycle bounds, the window start falls back to the request start
        // date.
        if (null==cycMinDate){
            cycMinDate = WTCDateUtils.toDate(initRequest.getStartDate());
        }
        Date cycMaxDate = detailHolder.getCycMaxDate();
        if (null==cycMaxDate){
            cycMaxDate = WTCDateUtils.toDate(initRequest.getEndDate());
        }
        // The window runs from the cycle minimum to the request end date, and the intersection
        // filter keeps lines whose genstartdate to genenddate span overlaps that window.
        QFilter filter = DateRange.range(cycMinDate, WTCDateUtils.toDate(initRequest.getEndDate()))
                .getFilterIntersectionLCRC("genstartdate","genenddate");

        List<AttPersonRange> attPersonRanges = initRequest.getAttSubjects();
        Set<Long> attFileBoIds = new HashSet<>();
        // File ids from all subjects go into a set, so a file shared by several ranges is queried
        // only once.
        for(AttPersonRange attPersonRange: attPersonRanges){
            attFileBoIds.addAll(attPersonRange.getAllFileBoIdList());
        }
        //当前假期计算范围内所有availup的假期数据
        Map<String, QuotaCycInfo> cycSetMap = detailHolder.getCycSetMap();
        QFilter preCircleFilter = null;
        // Without cycle sets no cycle filter is built, and null is passed to the loader as its
        // second filter.
        if(cycSetMap != null){
            Set<Long> cycleSetId = new HashSet<>(16);
            //进上在期间
            Set<Integer> periodNumId = new HashSet<>(16);
            cycSetMap.values().stream()
                    .map(QuotaCycInfo::getRestVos)
                    .filter(Objects::nonNull)
                    .filter(WTCCollections::isNotEmpty).forEach(ele->{
                        // Only the first rest entry carries the previous cycle. Adding it to the
                        // sets keeps the preceding period's pools in the load as well.
                        CircleRestVo preCircleRestVo = ele.get(0).getPreCircleRestVo();
                        if(preCircleRestVo != null){
                            cycleSetId.add(preCircleRestVo.getCycSetId());
                            periodNumId.add(preCircleRestVo.getIndex());
                        }

                        for(CircleRestVo circleRestVo : ele){
                            cycleSetId.add(circleRestVo.getCycSetId());
                            periodNumId.add(circleRestVo.getIndex());
                        }
                    });
            // Cycle ids and period indexes are matched independently. For example, ids {A,B} with
            // indexes {1,2} also admit the pair A and 2.
            preCircleFilter = new QFilter("attfilebo","in",attFileBoIds)
                .and("qttype","in", qtTypes)
                .and("periodcircleid", "in", cycleSetId)
                .and("periodnum", "in", periodNumId);
        }
        // The main load is restricted to initstatus 2.
        filter.and(new QFilter("initstatus", "=", "2"));

        List<QTPool> qtPools = QTLineDetailDBService.loadPoolBatch(attFileBoIds,qtTypes,filter,preCircleFilter);


        //根据员工档案时间结果集合查询员工长假更新后的最小生效日期。

        AttFileCabinet attFileCabinet = (AttFileCabinet) initRequest.getInitParams().get("ATT_FILE");
        List<Long> personIdList = initRequest.getAttPersonIds();
        Date earliestDate = null;
        //满足条件的员工档案Id
        Set<Long> attFileBids = new HashSet<>();
        // For each person, the first version of every file time sequence is grouped by employee.
        // Only employees with more than one file contribute to the second load.
        for(Long personId:personIdList) {
            List<TimeSeqBo<AttFileModel>> timeSeqBoList = attFileCabinet.getByAttPersonId(personId);
            List<AttFileModel> attFileModels = timeSeqBoList.stream().map(seqBo -> seqBo.getVersions().get(0)).collect(Collectors.toList());
            Map<Long, List<AttFileModel>> map = attFileModels.stream().collect(Collectors.groupingBy(AttFileModel::getEmployeeId));
            for (Map.Entry<Long, List<AttFileModel>> entry : map.entrySet()) {
                if (entry.getValue().size() > 1) {
                    // After sorting by end time, the first element has the earliest end.
                    // earliestDate keeps the minimum across all such employees, so end times t1 <
                    // t2 give t1.
                    entry.getValue().sort(Comparator.comparing(AttFileModel::getEndDateTime));
                    Date endDate = entry.getValue().get(0).getEndDateTime();
                    earliestDate = earliestDate != null && !endDate.before(earliestDate) ? earliestDate : endDate;
                    List<AttFileModel> attFileModelList = entry.getValue().subList(0, entry.getValue().size());
                    // The bids of every file in the group are collected, not only the bid of the
                    // earliest one.
                    Set<Long> fileBids = attFileModelList.stream().map(TimeSeqVersion::getBid).collect(Collectors.toSet());
                    attFileBids.addAll(fileBids);
                }
            }
        }

        // The second load runs only when at least one employee had several files.
        if(CollectionUtils.isNotEmpty(attFileBids) && earliestDate != null){
            // This window covers genstartdate to useenddate from the earliest end date onward. It
            // also requires busstatus 0 and initstatus 2, and a source other than DT-008.
            QFilter rangeFilter = DateRange.range(earliestDate, WTCDateUtils.toDate(initRequest.getEndDate()))
                    .getFilterIntersectionLCRC("genstartdate","useenddate");
            rangeFilter.and(new QFilter("busstatus", "=", "0"));
            rangeFilter.and(new QFilter("initstatus", "=", "2"));
            rangeFilter.and(new QFilter("source", "!=", "DT-008"));
            List<QTPool> preQtPools = QTLineDetailDBService.loadPoolBatch(attFileBids,qtTypes,rangeFilter);
            // Each extra pool is matched to the main pools by quota type and file id. On a match,
            // only line details whose bid is not already in the first match are appended.
            // Otherwise the whole extra pool is added. For example, main lines {1,2} and extra
            // lines {2,3} leave the main pool with {1,2,3}.
            for(QTPool qtPool: preQtPools){
                List<QTPool> filterPools = qtPools.stream().filter(qt -> qt.getQtTypeId() == qtPool.getQtTypeId()
                && qt.getAttFileBoId() == qtPool.getAttFileBoId()).collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(filterPools)){
                    List<Long> qtLineBids = filterPools.get(0).getLineDetailList().stream()
                            .map(qtLineDetail -> qtLineDetail.getBid()).collect(Collectors.toList());
                    List<QTLineDetail> qtLineDetails = qtPool.getLineDetailList().stream()
                            .filter(qtLineDetail -> !qtLineBids.contains(qtLineDetail.getBid())).collect(Collectors.toList());
                    if(CollectionUtils.isNotEmpty(qtLineDetails)){
                        filterPools.get(0).getLineDetailList().addAll(qtLineDetails);
                    }
                }else{
                    qtPools.add(qtPool);
                }
            }
        }

        AttendPersonData attendPersonData = (AttendPersonData) initRequest.getInitParams().get("ATT_PERINFO");

        // remove both reads and deletes the employee id set, so the attribute is consumed here. A
        // second call would find null and leave the recorder map empty.
        Set<Long> empIdSet = (Set<Long>) attendPersonData.getExtAttributes().remove("AllEmployeeIDS");
        Map<Long, EmployeeDateRecorder> dateRecorderMap = new HashMap<>(16);
        // When the set is null or empty the query is skipped, but an empty map is still set on the
        // person data.
        if(empIdSet != null && empIdSet.size() != 0){
            // The recorders cover the cycle minimum date up to the request end date.
            dateRecorderMap = DateRecorderInitializer.queryEmployeeDateRecorder(empIdSet, WTCDateUtils.toLocalDate(cycMinDate), initRequest.getEndDate());
        }
        attendPersonData.setDateRecorderMap(dateRecorderMap);
        return QuotaInitParamResult.success(QTPoolHolder.of(qtPools));
    }

    /**
     * 输入以下参数至入参快照
     * <ul>
     *     <li>{@code QT_POOL}-假期补偿额度池 {@link QTPoolHolder}</li>
     * </ul>
     */
    @Override
    public String category() {
        return "QT_POOL";
    }
}
