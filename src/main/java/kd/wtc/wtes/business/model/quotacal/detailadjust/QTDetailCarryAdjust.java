/*
 * Holds one carry-down adjustment record: its own id, number and creation time, the carry-down
 * rule it belongs to, and the quota detail fields it inherits from QTAdjustDetailInfo. The
 * overridden accessors read and write those inherited fields directly, so a value set through this
 * class is the same value the parent holds; no accessor adds any logic.
 */
package kd.wtc.wtes.business.model.quotacal.detailadjust;

import java.io.Serializable;
import java.util.Date;

public class QTDetailCarryAdjust extends QTAdjustDetailInfo implements Serializable {
    private static final long serialVersionUID = -8818829099877349108L;
    private Long id;
    private String number;
    private Date createTime;
    /**
     * Stored as the given reference, so changes made to that QTDetailCarryDown object after it is
     * set are visible through this adjustment.
     */
    private QTDetailCarryDown qtDetailCarryDown;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getAttFileBoId() {
        return attFileBoId;
    }

    @Override
    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    @Override
    public Long getQttype() {
        return qttype;
    }

    @Override
    public void setQttype(Long qttype) {
        this.qttype = qttype;
    }

    @Override
    public Long getPeriodCircle() {
        return periodCircle;
    }

    @Override
    public void setPeriodCircle(Long periodCircle) {
        this.periodCircle = periodCircle;
    }

    @Override
    public Long getPeriodNum() {
        return periodNum;
    }

    @Override
    public void setPeriodNum(Long periodNum) {
        this.periodNum = periodNum;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Unlike the other inherited fields re-exposed here, crossDay gets only an overridden getter
     * and no setter in this class.
     */
    @Override
    public Date getCrossDay() {
        return crossDay;
    }

    @Override
    public Long getQtDetailId() {
        return qtDetailId;
    }

    @Override
    public void setQtDetailId(Long qtDetailId) {
        this.qtDetailId = qtDetailId;
    }


    /**
     * Creation time is kept as the given Date reference, not a copy, so mutating that Date later
     * also changes this record.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public QTDetailCarryDown getQtDetailCarryDown() {
        return qtDetailCarryDown;
    }

    public void setQtDetailCarryDown(QTDetailCarryDown qtDetailCarryDown) {
        this.qtDetailCarryDown = qtDetailCarryDown;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
