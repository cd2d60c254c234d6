/*
 * Stand-in for the sibling module's BillApplyEntry: one entry of a leave bill (its span, the day
 * it is owned by, the leave type) with the leave time in days and hours.
 */
package kd.wtc.wtbs.common.deduction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class BillApplyEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date startDate;
    private Date endDate;
    private Date ownDate;
    private long vacationType;
    private BigDecimal vaTimeDay = BigDecimal.ZERO;
    private BigDecimal vaTimeHour = BigDecimal.ZERO;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public long getVacationType() {
        return vacationType;
    }

    public void setVacationType(long vacationType) {
        this.vacationType = vacationType;
    }

    public BigDecimal getVaTimeDay() {
        return vaTimeDay;
    }

    public void setVaTimeDay(BigDecimal vaTimeDay) {
        this.vaTimeDay = vaTimeDay;
    }

    public BigDecimal getVaTimeHour() {
        return vaTimeHour;
    }

    public void setVaTimeHour(BigDecimal vaTimeHour) {
        this.vaTimeHour = vaTimeHour;
    }

    @Override
    public String toString() {
        return "BillApplyEntry{" + startDate + ".." + endDate + ", type=" + vacationType + ", day=" + vaTimeDay + ", hour="
                + vaTimeHour + '}';
    }
}
