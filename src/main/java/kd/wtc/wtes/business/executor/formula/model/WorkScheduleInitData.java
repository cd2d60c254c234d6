/*
 * Builds, for one person's attendance period, the day-by-day list of roster entries from a
 * preloaded map keyed first by work schedule ID and then by date. The constructor stores that map
 * as given. getWorkScheduleRosterByPerAttPeriod4Sum resolves the person's attendance file and work
 * schedule on the supplied date through the TieAttPeriodContext and picks that schedule's date
 * map. It then walks every day from period start to period end, attaching the shift looked up from
 * the context's shift data. The roster objects come straight from the shared map and are changed
 * in place, so every holder of the map sees the shift set by the last call.
 */
package kd.wtc.wtes.business.executor.formula.model;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTable;
import kd.wtc.wtes.business.model.WorkScheduleSimple;
import kd.wtc.wtes.common.util.CollectionUtils;

public class WorkScheduleInitData {

    private static final Log LOG = LogFactory.getLog(WorkScheduleInitData.class);

    private Map<Long,Map<Date,WorkScheduleRoster>> workScheduleRosterMap;

    public WorkScheduleInitData(Map<Long,Map<Date,WorkScheduleRoster>> workScheduleRosterMap) {
        this.workScheduleRosterMap = workScheduleRosterMap;
    }

    /**
     * Returns an empty list when the file, the schedule or its date map is missing; otherwise one
     * entry per day that the schedule has, both ends inclusive, e.g. a period from the 1st to the
     * 3rd yields three entries. The schedule is chosen once from the date argument, not per day of
     * the period.
     */
    public List<WorkScheduleRoster> getWorkScheduleRosterByPerAttPeriod4Sum(PerAttPeriod perAttPeriod, TieAttPeriodContext tiecontext, Date date) {
        Date attPeriodStartDate = perAttPeriod.getAttPeriodStartDate();
        Date attPeriodEndDate = perAttPeriod.getAttPeriodEndDate();

        Date currentDate = attPeriodStartDate;

        List<WorkScheduleRoster> workScheduleRosterList = Lists.newArrayListWithExpectedSize(10);
        LocalDate localDate = WTCDateUtils.toLocalDate(date);
        //获取人事档案
        AttFileModel attFile = tiecontext.getAttFileCabinet().getByAttPersonIdAndDate(
            perAttPeriod.getPersonId(), localDate);
        if (attFile == null) {
            LOG.debug("getWorkScheduleRosterByPerAttPeriod4Sum attFile is null");
            return Collections.emptyList();
        }
        WorkScheduleSimple workSchedule = attFile.getWorkSchedule(localDate);
        if (workSchedule == null) {
            LOG.debug("getWorkScheduleRosterByPerAttPeriod4Sum workSchedule is null");
            return Collections.emptyList();
        }
        long workScheduleId = workSchedule.getId();
        Map<Date, WorkScheduleRoster> workScheduleRosterMap = this.workScheduleRosterMap.get(workScheduleId);
        if(CollectionUtils.isEmpty(workScheduleRosterMap)){
            LOG.debug("getWorkScheduleRosterByPerAttPeriod4Sum workScheduleRosterMap is empty");
            return Collections.emptyList();
        }

        while (currentDate.getTime() <= attPeriodEndDate.getTime()) {
            WorkScheduleRoster workScheduleRoster = workScheduleRosterMap.get(currentDate);
            // A day without an entry in the schedule is left out of the list.
            if (workScheduleRoster != null) {
                long shiftId = workScheduleRoster.getShiftId();
                // The shift lookup takes a date, so each day's own date is passed rather than the
                // period start.
                ShiftSpec shift = tiecontext.getShiftSpecData().getShift(shiftId, WTCDateUtils.toLocalDate(currentDate));

                workScheduleRoster.setShift(shift);

                workScheduleRosterList.add(workScheduleRoster);
            }
            currentDate = WTCDateUtils.addDays(currentDate, 1);
        }

        return workScheduleRosterList;
    }

    private ShiftSpec getShift(long shiftBid, TieAttPeriodContext tiecontext, LocalDate localDate) {
        ShiftTable shiftTable = tiecontext.getShiftTable();
        return shiftTable.getShiftByBidAndDate(shiftBid,localDate);
    }

    public Map<Long, Map<Date, WorkScheduleRoster>> getWorkScheduleRosterMap() {
        return workScheduleRosterMap;
    }
}
