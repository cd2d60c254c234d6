/*
 * Stand-in for the sibling module's CircleRestVo: one period of a cycle set (a quota cycle) as a
 * plain value: its days, its index in the cycle set, how it is assigned to a year (assign type and
 * day), the period before it and, when the period spans two attendance files, the file BoIds on
 * either side with the matching period of the previous file.
 */
package kd.wtc.wtbs.business.model;

import java.io.Serializable;
import java.util.Date;

public class CircleRestVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long cycSetId;
    private int index;
    private Date startDate;
    private Date endDate;
    private String assignType;
    private Date assignDate;
    private CircleRestVo preCircleRestVo;
    private Long preAttFileBoId;
    private Long nextAttFileBoId;
    private Long preCycSetId;
    private Integer preIndex;

    public long getCycSetId() {
        return cycSetId;
    }

    public void setCycSetId(long cycSetId) {
        this.cycSetId = cycSetId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    /** "A": assigned by its start day, "B": by its end day. */
    public String getAssignType() {
        return assignType;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public CircleRestVo getPreCircleRestVo() {
        return preCircleRestVo;
    }

    public void setPreCircleRestVo(CircleRestVo preCircleRestVo) {
        this.preCircleRestVo = preCircleRestVo;
    }

    public Long getPreAttFileBoId() {
        return preAttFileBoId;
    }

    public void setPreAttFileBoId(Long preAttFileBoId) {
        this.preAttFileBoId = preAttFileBoId;
    }

    public Long getNextAttFileBoId() {
        return nextAttFileBoId;
    }

    public void setNextAttFileBoId(Long nextAttFileBoId) {
        this.nextAttFileBoId = nextAttFileBoId;
    }

    public Long getPreCycSetId() {
        return preCycSetId;
    }

    public void setPreCycSetId(Long preCycSetId) {
        this.preCycSetId = preCycSetId;
    }

    public Integer getPreIndex() {
        return preIndex;
    }

    public void setPreIndex(Integer preIndex) {
        this.preIndex = preIndex;
    }

    @Override
    public String toString() {
        return "CircleRestVo{cycSet=" + cycSetId + "#" + index + ", " + startDate + ".." + endDate + '}';
    }
}
