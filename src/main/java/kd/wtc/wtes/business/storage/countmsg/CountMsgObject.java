/*
 * The message a successful run publishes so that the period counts of its range are redone.
 */
package kd.wtc.wtes.business.storage.countmsg;

import java.io.Serializable;
import java.util.Date;

/**
 * CountMsgProducer.publish copies each of the five fields to its own column of a queue row, so a
 * new field reaches the queue only if publish sets it too.
 */
public class CountMsgObject implements Serializable {

    /**
     * Fixed, so serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primitive ids read 0 until set.
     */
    private long taskId;
    private long subTaskId;
    private String versionId;
    private Date startDate;
    /**
     * No check here that the start is not after the end; publish stores both as given.
     */
    private Date endDate;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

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
}
