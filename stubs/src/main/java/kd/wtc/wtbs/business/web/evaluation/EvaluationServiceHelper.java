/*
 * Stand-in for the sibling module's evaluation service: the duty shifts (rosters) of attendance
 * files, read from the in-memory entity wtbs_dutyshift. A row is one roster day: attperson,
 * attfilebo, shift, rosterdate, rostertype, holiday, datetype / origindatetype (references with
 * id, number, name) and dateattribute / origindateattribute (codes "1" work day, "2" rest day,
 * "3" holiday).
 */
package kd.wtc.wtbs.business.web.evaluation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.common.DateType;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;

public final class EvaluationServiceHelper {

    public static final String DUTY_SHIFT_ENTITY = "wtbs_dutyshift";

    private EvaluationServiceHelper() {
    }

    /**
     * The duty shifts of the files from startDate to endDate (inclusive) and on the extra dates,
     * by attendance person, in roster-date order.
     */
    public static DutyShiftResponse getDutyShiftByAttFileBoIdWithDateList(List<Long> attFileBoIds, Date startDate,
            Date endDate, List<Date> extraDates) {
        QFilter fileFilter = new QFilter("attfilebo", "in", attFileBoIds);
        QFilter dateFilter = new QFilter("rosterdate", ">=", startDate).and("rosterdate", "<=", endDate)
                .or("rosterdate", "in", extraDates == null ? new ArrayList<Date>() : extraDates);
        List<DynamicObject> rows = EntityStore.query(DUTY_SHIFT_ENTITY, fileFilter, dateFilter);
        rows.sort((a, b) -> a.getDate("rosterdate").compareTo(b.getDate("rosterdate")));
        Map<Long, List<DutyShift>> map = new HashMap<>(16);
        for (DynamicObject row : rows) {
            DutyShift dutyShift = new DutyShift();
            dutyShift.setAttPersonId(row.getLong("attperson.id"));
            dutyShift.setAttFileBaseBoId(row.getLong("attfilebo.id"));
            dutyShift.setShiftId(row.getLong("shift.id"));
            dutyShift.setRosterDate(row.getDate("rosterdate"));
            dutyShift.setRosterType(row.getString("rostertype"));
            dutyShift.setHoliday(row.get("holiday") == null ? null : row.getLong("holiday.id"));
            dutyShift.setDateTypeModel(dateType(row.getDynamicObject("datetype")));
            dutyShift.setOriginDateTypeModel(dateType(row.getDynamicObject("origindatetype")));
            dutyShift.setDateAttribute(DateAttribute.from(row.getString("dateattribute")));
            dutyShift.setOrginDateAttribute(DateAttribute.from(row.getString("origindateattribute")));
            map.computeIfAbsent(dutyShift.getAttPersonId(), k -> new ArrayList<>()).add(dutyShift);
        }
        return new DutyShiftResponse(map);
    }

    private static DateType dateType(DynamicObject ref) {
        return ref == null ? null : DateType.of(ref.getLong("id"), ref.getString("number"),
                ref.get("name") == null ? null : ref.getLocaleString("name").getLocaleValue());
    }
}
