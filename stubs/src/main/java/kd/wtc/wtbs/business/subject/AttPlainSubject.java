/* Stand-in for the sibling module's AttPlainSubject: one requested calculation scope (person, attendance file bo and version, date range) as sent in a request. */
package kd.wtc.wtbs.business.subject;

import java.io.Serializable;
import java.time.LocalDate;

public class AttPlainSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    private long attPersonId;
    private long attFileBoId;
    private long attFileVid;
    private LocalDate startDate;
    private LocalDate endDate;

    public AttPlainSubject() {
    }

    public AttPlainSubject(long attPersonId, long attFileBoId, long attFileVid, LocalDate startDate, LocalDate endDate) {
        this.attPersonId = attPersonId;
        this.attFileBoId = attFileBoId;
        this.attFileVid = attFileVid;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "AttPlainSubject{attPersonId=" + attPersonId + ", attFileBoId=" + attFileBoId + ", attFileVid=" + attFileVid
                + ", startDate=" + startDate + ", endDate=" + endDate + '}';
    }
}
