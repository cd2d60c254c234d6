/* Stand-in for the sibling module's PerAttPeriod: one person's share of an attendance period (which file, the period's range and the person's own range in it). */
package kd.wtc.wtbs.common.model.period;

import java.io.Serializable;
import java.util.Date;

public class PerAttPeriod implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private long personId;
    private Long fileId;
    private Long fileBoId;
    private long attPeriodId;
    private Date attPeriodStartDate;
    private Date attPeriodEndDate;
    private Date perAttBeginDate;
    private Date perAttEndDate;

    public PerAttPeriod() {
    }

    /** This person-period's own id (text). */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The attendance person id. */
    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    /** The attendance file version id. */
    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    /** The attendance file bo id. */
    public Long getFileBoId() {
        return fileBoId;
    }

    public void setFileBoId(Long fileBoId) {
        this.fileBoId = fileBoId;
    }

    /** The attendance period's id. */
    public long getAttPeriodId() {
        return attPeriodId;
    }

    public void setAttPeriodId(long attPeriodId) {
        this.attPeriodId = attPeriodId;
    }

    /** First day of the whole attendance period. */
    public Date getAttPeriodStartDate() {
        return attPeriodStartDate;
    }

    public void setAttPeriodStartDate(Date attPeriodStartDate) {
        this.attPeriodStartDate = attPeriodStartDate;
    }

    /** Last day of the whole attendance period. */
    public Date getAttPeriodEndDate() {
        return attPeriodEndDate;
    }

    public void setAttPeriodEndDate(Date attPeriodEndDate) {
        this.attPeriodEndDate = attPeriodEndDate;
    }

    /** First day of the person's part of the period. */
    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public void setPerAttBeginDate(Date perAttBeginDate) {
        this.perAttBeginDate = perAttBeginDate;
    }

    /** Last day of the person's part of the period. */
    public Date getPerAttEndDate() {
        return perAttEndDate;
    }

    public void setPerAttEndDate(Date perAttEndDate) {
        this.perAttEndDate = perAttEndDate;
    }

    @Override
    public String toString() {
        return "PerAttPeriod{id=" + id + ", personId=" + personId + ", fileId=" + fileId + ", fileBoId=" + fileBoId
                + ", attPeriodId=" + attPeriodId + ", period=" + attPeriodStartDate + ".." + attPeriodEndDate
                + ", person=" + perAttBeginDate + ".." + perAttEndDate + '}';
    }
}
