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

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public long getAttFileVid() {
        return attFileVid;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        return "AttPlainSubject{attPersonId=" + attPersonId + ", attFileBoId=" + attFileBoId + ", attFileVid=" + attFileVid
                + ", startDate=" + startDate + ", endDate=" + endDate + '}';
    }
}
