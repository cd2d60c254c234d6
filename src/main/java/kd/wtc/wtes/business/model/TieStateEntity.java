/*
 * Status fields an engine state shares: id and number, status and message, and the timing and
 * chain counters of the run.
 */
package kd.wtc.wtes.business.model;

import java.util.Date;

public class TieStateEntity {

    protected long id;
    protected String number;
    protected String status;
    protected String message;
    protected String messageLevel;
    protected Date taskStatusRefreshTime;
    protected Date beginTime;
    protected Date endTime;
    protected int chainSum;
    protected int chainFinish;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
