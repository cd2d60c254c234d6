/*
 * One roster day of an attendance person: the date, the roster type, the holiday, the shift's
 * versions, and the day's date type and attribute together with those before any change. Built
 * through with(); the day's shift is the shift version valid on the roster date.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.common.DateType;
import kd.wtc.wtes.business.builder.DetectableAndCleanableBuilder;

public class Roster implements Serializable {

    private static final long serialVersionUID = 5312978034522317461L;

    private LocalDate rosterDate;
    private String rosterType;
    private Long holiday;
    private TimeSeqBo<ShiftSpec> shiftSpecTimeSeqBo;
    private DateType dateType;
    private DateAttribute dateAttribute;
    private DateType originDateTypeModel;
    private DateAttribute orginDateAttribute;

    private Roster() {
    }

    public static Builder with() {
        return new Builder();
    }

    /**
     * The shift version valid on the roster date; null when the shift is unknown.
     */
    public ShiftSpec getShiftSpec() {
        return getShiftSpecTimeSeqBo().getVersionByDate(rosterDate);
    }

    public String getRosterType() {
        return rosterType;
    }

    /**
     * An unknown shift gives the empty sequence rather than null.
     */
    public TimeSeqBo<ShiftSpec> getShiftSpecTimeSeqBo() {
        return shiftSpecTimeSeqBo == null ? TimeSeqBo.empty() : shiftSpecTimeSeqBo;
    }

    @Override
    public String toString() {
        return "Roster{rosterDate=" + rosterDate + ", rosterType=" + rosterType + ", shiftBid="
                + (shiftSpecTimeSeqBo == null ? null : shiftSpecTimeSeqBo.getBid()) + ", dateType=" + dateType
                + ", dateAttribute=" + dateAttribute + ", holiday=" + holiday + '}';
    }

    public static class Builder extends DetectableAndCleanableBuilder<Roster, Builder> {

        private Roster roster = new Roster();

        public Builder rosterDate(LocalDate rosterDate) {
            roster.rosterDate = rosterDate;
            return this;
        }

        public Builder rosterType(String rosterType) {
            roster.rosterType = rosterType;
            return this;
        }

        public Builder holiday(Long holiday) {
            roster.holiday = holiday;
            return this;
        }

        public Builder shiftSpecTimeSeqBo(TimeSeqBo<ShiftSpec> shiftSpecTimeSeqBo) {
            roster.shiftSpecTimeSeqBo = shiftSpecTimeSeqBo;
            return this;
        }

        public Builder dateType(DateType dateType) {
            roster.dateType = dateType;
            return this;
        }

        public Builder dateAttribute(DateAttribute dateAttribute) {
            roster.dateAttribute = dateAttribute;
            return this;
        }

        public Builder originDateTypeModel(DateType originDateTypeModel) {
            roster.originDateTypeModel = originDateTypeModel;
            return this;
        }

        public Builder orginDateAttribute(DateAttribute orginDateAttribute) {
            roster.orginDateAttribute = orginDateAttribute;
            return this;
        }

        @Override
        protected void clear() {
            roster = null;
        }

        @Override
        protected Roster building() {
            return roster;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
