/* Stand-in for the sibling module's duty shift: the shift an attendance person works on one roster date under one attendance file, with the day's type, attribute and holiday (and those before any change of the roster). */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Date;

import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.common.DateType;

public class DutyShift implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long attPersonId;
    private Long attFileBaseBoId;
    private Long shiftId;
    private Date rosterDate;
    /** "1" for a roster of the person's own schedule. */
    private String rosterType;
    /** Id of the statutory holiday on the day, null when none. */
    private Long holiday;
    private DateType dateTypeModel;
    private DateType originDateTypeModel;
    private DateAttribute dateAttribute;
    private DateAttribute originDateAttribute;

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Long getAttFileBaseBoId() {
        return attFileBaseBoId;
    }

    public void setAttFileBaseBoId(Long attFileBaseBoId) {
        this.attFileBaseBoId = attFileBaseBoId;
    }

    public Long getShiftId() {
        return shiftId;
    }

    public void setShiftId(Long shiftId) {
        this.shiftId = shiftId;
    }

    public Date getRosterDate() {
        return rosterDate;
    }

    public void setRosterDate(Date rosterDate) {
        this.rosterDate = rosterDate;
    }

    public String getRosterType() {
        return rosterType;
    }

    public void setRosterType(String rosterType) {
        this.rosterType = rosterType;
    }

    public Long getHoliday() {
        return holiday;
    }

    public void setHoliday(Long holiday) {
        this.holiday = holiday;
    }

    public DateType getDateTypeModel() {
        return dateTypeModel;
    }

    public void setDateTypeModel(DateType dateTypeModel) {
        this.dateTypeModel = dateTypeModel;
    }

    public DateType getOriginDateTypeModel() {
        return originDateTypeModel;
    }

    public void setOriginDateTypeModel(DateType originDateTypeModel) {
        this.originDateTypeModel = originDateTypeModel;
    }

    public DateAttribute getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(DateAttribute dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public DateAttribute getOrginDateAttribute() {
        return originDateAttribute;
    }

    public void setOrginDateAttribute(DateAttribute originDateAttribute) {
        this.originDateAttribute = originDateAttribute;
    }

    @Override
    public String toString() {
        return "DutyShift{attPersonId=" + attPersonId + ", attFileBaseBoId=" + attFileBaseBoId + ", shiftId=" + shiftId
                + ", rosterDate=" + rosterDate + ", rosterType=" + rosterType + ", dateType=" + dateTypeModel + '}';
    }
}
