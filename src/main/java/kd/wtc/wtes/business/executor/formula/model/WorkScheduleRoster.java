/*
 * Holds one roster day of a work schedule: the schedule and shift IDs, the date's attribute and
 * type names with their codes, and the resolved ShiftSpec, which WorkScheduleInitData sets after
 * construction. toMap turns the entry into a flat string-keyed map of nine values, mixing the
 * stored date fields with the name, number, rest flag and all-day value read from the shift.
 */
package kd.wtc.wtes.business.executor.formula.model;

import java.util.Date;
import java.util.Map;

import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.model.ShiftSpec;

public class WorkScheduleRoster {

    //排班表ID
    private long workScheduleId;

    //当前日期
    private Date date;

    //班次ID
    private long shiftId;

    //日期属性名称
    private String dateAttribute;

    //日期属性编码
    private String dateAttributeCode;

    //日期类别
    private String dateType;

    //日期类别编码
    private String dateTypeCode;

    //班次模型
    private ShiftSpec shift;

    public long getWorkScheduleId() {
        return workScheduleId;
    }

    public void setWorkScheduleId(long workScheduleId) {
        this.workScheduleId = workScheduleId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(String dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public String getDateAttributeCode() {
        return dateAttributeCode;
    }

    public void setDateAttributeCode(String dateAttributeCode) {
        this.dateAttributeCode = dateAttributeCode;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDateTypeCode() {
        return dateTypeCode;
    }

    public void setDateTypeCode(String dateTypeCode) {
        this.dateTypeCode = dateTypeCode;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public ShiftSpec getShift() {
        return shift;
    }

    public void setShift(ShiftSpec shift) {
        this.shift = shift;
    }

    /**
     * setShift must have run first, since four entries read from shift. The rest flag is written as
     * the string Y or N rather than a boolean, e.g. a rest shift gives OFFShift = Y, and neither
     * ID is included in the map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(9);
        map.put("date", date);
        map.put("shiftName", shift.getName());
        map.put("shiftCode", shift.getNumber());
        map.put("OFFShift", shift.isOff() ? "Y" : "N");
        map.put("dateAttribute", dateAttribute);
        map.put("dateAttributeCode", dateAttributeCode);
        map.put("dateType", dateType);
        map.put("dateTypeCode", dateTypeCode);
        map.put("shiftDaysNumber", shift.getAllday());
        return map;
    }

    @Override
    public String toString() {
        // Prints every field, including the shift through its own toString, so unlike toMap it
        // still works while the shift is unset.
        return "WorkScheduleRoster{" +
                "workScheduleId=" + workScheduleId +
                ", date=" + date +
                ", shiftId=" + shiftId +
                ", dateAttribute='" + dateAttribute + '\'' +
                ", dateAttributeCode='" + dateAttributeCode + '\'' +
                ", dateType='" + dateType + '\'' +
                ", dateTypeCode='" + dateTypeCode + '\'' +
                ", shift=" + shift +
                '}';
    }
}
