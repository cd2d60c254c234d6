/* Stand-in for the sibling module's Employee: one employment record of an attendance person, without versions, with its start and end dates. */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;

public class Employee extends AbstractTimeSeqVersion {
    private static final long serialVersionUID = 1L;

    private final Date startDate;
    private final Date endDate;
    private Date sysEndDate;
    private Date lastWorkDate;

    /** An employment record without versions. */
    public Employee(long id, Date startDate, Date endDate) {
        super(id, null);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /** The day the system ended the employment (leaving date), or null. */
    public Date getSysEndDate() {
        return sysEndDate;
    }

    public void setSysEndDate(Date sysEndDate) {
        this.sysEndDate = sysEndDate;
    }

    /** The last working day, or null. */
    public Date getLastWorkDate() {
        return lastWorkDate;
    }

    public void setLastWorkDate(Date lastWorkDate) {
        this.lastWorkDate = lastWorkDate;
    }

    @Override
    public String toString() {
        return "Employee{id=" + getId() + ", " + startDate + ".." + endDate + ", timeSeqInfo=" + getTimeSeqInfo() + '}';
    }
}
