/*
 * Collects the work schedules that apply on each employee's hire or leave date whenever that date
 * falls inside an attendance period, then loads those schedules' daily entries. init walks every
 * version of every attendance file and each attendance period that overlaps the version. It checks
 * the employee's start and end dates, taken from the employee_init data, against each period.
 * initWorkSchedule queries the work schedule entry entity over the request range, widened to the
 * account's periods. It builds a map from schedule id to a per-date WorkScheduleRoster. The
 * ATT_FILE, ATT_PERIOD and employee_init init params must be present.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.executor.formula.model.WorkScheduleInitData;
import kd.wtc.wtes.business.executor.formula.model.WorkScheduleRoster;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.WorkScheduleSimple;

/**
 *   Description: 初始化人员排班
 */
public class TieInitializerWorkSchedule implements TieParamInitializer {

    private static final Log LOG = LogFactory.getLog(TieInitializerWorkSchedule.class);

    /**
     * 排班日历
     */
    private final HRBaseServiceHelper workScheduleEntryHelper = HRBaseServiceHelper.create("wtbd_workscheduleentryq");


    /**
     * Only schedules on hire or leave dates are gathered; employees whose dates fall in no
     * attendance period add nothing, and an empty set is still passed on to the query.
     */
    @Override
    public InitParamResult init(InitParam initRequest) throws TieParamInitException {
        Map<String, Object> initParams = initRequest.getInitParams();
        AttFileCabinet attFileCabinet = (AttFileCabinet)initParams.get("ATT_FILE");
        Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap = attFileCabinet.getAttFileTimeSeqBoMap();
        Set<Long> workScheduleSet = Sets.newHashSetWithExpectedSize(16);
        AttPeriodTable attPeriodTable = (AttPeriodTable)initParams.get("ATT_PERIOD");
        TieEmployeeData employeeData = (TieEmployeeData)initParams.get("employee_init");
        for (Map.Entry<Long, List<TimeSeqBo<AttFileModel>>> entry : attFileTimeSeqBoMap.entrySet()) {
            List<TimeSeqBo<AttFileModel>> attFileTimeSeqBos = entry.getValue();
            for (TimeSeqBo<AttFileModel> attFileModelTimeSeqBo : attFileTimeSeqBos) {
                List<AttFileModel> attFileModelList = attFileModelTimeSeqBo.getVersions();
                for (AttFileModel attFileModel : attFileModelList) {
                    long attPersonId = attFileModel.getAttPersonId();
                    // Periods are looked up for the person over this file version's own start and
                    // end dates, so each version contributes only the periods it covers.
                    List<PerAttPeriod> perAttPeriodList = attPeriodTable.getPerAttPeriod(attPersonId,
                            attFileModel.getStartDate(), attFileModel.getEndDate());
                    for (PerAttPeriod perAttPeriod : perAttPeriodList) {
                        // The employee's start and end dates are looked up by the file's employee
                        // id; a missing entry skips the period with a debug log.
                        Tuple<Date, Date> employeeDates = employeeData.getEmployeeStartAndEndDateByBid(attFileModel.getEmployeeId());
                        if (employeeDates == null) {
                            LOG.debug("TieInitializerWorkSchedule.init employee is null");
                            continue;
                        }
                        Date startDate = employeeDates.getKey();
                        Date endDate = employeeDates.getValue();
                        // If only one of the two dates is known, only that one is checked against
                        // the period.
                        if (startDate == null && endDate == null) {
                            continue;
                        }
                        Date attPeriodStartDate = perAttPeriod.getAttPeriodStartDate();
                        Date attPeriodEndDate = perAttPeriod.getAttPeriodEndDate();

                        WorkScheduleSimple workSchedule = null;
                        // 入职日期在考勤期间中
                        if(startDate != null && WTCDateUtils.betweenTimeEquals(startDate, attPeriodStartDate, attPeriodEndDate)){
                            workSchedule = attFileModel.getWorkSchedule(WTCDateUtils.toLocalDate(startDate));
                            if (workSchedule != null) {
                                workScheduleSet.add(workSchedule.getId());
                            }
                        }
                        // 离职日期在考勤期间中
                        if (endDate != null && WTCDateUtils.betweenTimeEquals(endDate, attPeriodStartDate, attPeriodEndDate)){
                            workSchedule= attFileModel.getWorkSchedule(WTCDateUtils.toLocalDate(endDate));
                        }
                        if (workSchedule != null) {
                            // The set deduplicates schedule ids shared by many persons or periods.
                            workScheduleSet.add(workSchedule.getId());
                        }
                    }
                }

            }
        }
        return InitParamResult.success(initWorkSchedule(workScheduleSet, initRequest));
    }

    /**
     * The range is the earlier of the account's first period start and the request start, through
     * the later of the last period end and the request end; with no account periods, it is the
     * request range itself.
     */
    private WorkScheduleInitData initWorkSchedule(Set<Long> workScheduleSet, InitParam initRequest) {
        AttPeriodTable attPeriodTable = (AttPeriodTable) initRequest.getInitParams().get("ATT_PERIOD");
        Optional<PerAttPeriod> optionalMin = attPeriodTable.getAccountMinPeriodBeginDate();
        LocalDate periodStartDate = optionalMin.isPresent()?  WTCDateUtils.toLocalDate(optionalMin.get().getAttPeriodStartDate())
                : initRequest.getStartDate();
        Optional<PerAttPeriod> optionalMax = attPeriodTable.getAccountMaxPeriodEndDate();
        LocalDate periodEndDate = optionalMax.isPresent()?  WTCDateUtils.toLocalDate(optionalMax.get().getAttPeriodEndDate())
                : initRequest.getEndDate();
        periodStartDate = periodStartDate.isBefore(initRequest.getStartDate()) ?  periodStartDate : initRequest.getStartDate();
        periodEndDate = periodEndDate.isAfter(initRequest.getEndDate()) ?  periodEndDate :  initRequest.getEndDate();
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerWorkSchedule initWorkSchedule periodStartDate={}, periodEndDate={}",
                    periodStartDate, periodEndDate);
        }
        // Entries are restricted to the collected schedule ids and to work dates inclusive at both
        // ends of the range.
        QFilter workScheduleFilter = new QFilter("fid", "in", workScheduleSet)
                .and("workdate", "<=", periodEndDate)
                .and("workdate", ">=", periodStartDate);
        final DynamicObject[] entryList = workScheduleEntryHelper.loadDynamicObjectArray(new QFilter[]{workScheduleFilter});
        Map<Long, Map<Date, WorkScheduleRoster>> workScheduleRosterMap = Maps.newHashMapWithExpectedSize(workScheduleSet.size());
        for (DynamicObject dynamicObject : entryList) {
            WorkScheduleRoster workScheduleRoster = new WorkScheduleRoster();
            long workScheduleId = dynamicObject.getLong("Fid");
            // Each entry is grouped under its schedule id, then keyed by work date; a second entry
            // on the same date for one schedule replaces the first.
            Map<Date, WorkScheduleRoster> dailyRosterMap = workScheduleRosterMap.computeIfAbsent(workScheduleId,
                    (key) -> new HashMap<>(16));
            Date date = dynamicObject.getDate("workdate");
            // The roster is stored before its fields are set; the map holds the same object, so
            // the setters below still show through it.
            dailyRosterMap.put(date,  workScheduleRoster);
            workScheduleRoster.setWorkScheduleId(workScheduleId);
            workScheduleRoster.setDate(date);
            workScheduleRoster.setDateAttribute(dynamicObject.getString("datepropertyid.name"));
            workScheduleRoster.setDateAttributeCode(dynamicObject.getString("datepropertyid.number"));
            workScheduleRoster.setDateType(dynamicObject.getString("datetype.name"));
            workScheduleRoster.setDateTypeCode(dynamicObject.getString("datetype.number"));
            // 班次
            long shiftId = dynamicObject.getLong("shiftid");
            workScheduleRoster.setShiftId(shiftId);
        }
        // Schedules with no entries in the range have no key in the map.
        return new WorkScheduleInitData(workScheduleRosterMap);
    }

    @Override
    public String category() {
        // Key under which this initializer's result is registered and looked up.
        return "WORK_SCHEDULE";
    }
}
