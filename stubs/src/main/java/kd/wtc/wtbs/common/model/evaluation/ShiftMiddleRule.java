/* Stand-in for the sibling module's shift middle rule: the day equivalents of a shift (whole and half day, in days and hours) and the point splitting it into halves (second of day on a reference day). */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.wtc.wtbs.common.model.shift.RefDateType;

public class ShiftMiddleRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal allday;
    private BigDecimal alldayhour;
    private BigDecimal halfday;
    private BigDecimal halfdayhour;
    private RefDateType middleRefDate;
    private int middlepoint;

    public void setAllday(BigDecimal allday) {
        this.allday = allday;
    }

    public BigDecimal getAlldayhour() {
        return alldayhour;
    }

    public void setAlldayhour(BigDecimal alldayhour) {
        this.alldayhour = alldayhour;
    }

    public void setHalfday(BigDecimal halfday) {
        this.halfday = halfday;
    }

    public void setHalfdayhour(BigDecimal halfdayhour) {
        this.halfdayhour = halfdayhour;
    }

    public RefDateType getMiddleRefDate() {
        return middleRefDate;
    }

    public void setMiddleRefDate(RefDateType middleRefDate) {
        this.middleRefDate = middleRefDate;
    }

    /** Second of the day (0..86399) of the middle point. */
    public int getMiddlepoint() {
        return middlepoint;
    }

    public void setMiddlepoint(int middlepoint) {
        this.middlepoint = middlepoint;
    }

    @Override
    public String toString() {
        return "ShiftMiddleRule{allday=" + allday + ", alldayhour=" + alldayhour + ", halfday=" + halfday
                + ", halfdayhour=" + halfdayhour + ", middleRefDate=" + middleRefDate + ", middlepoint=" + middlepoint + '}';
    }
}
