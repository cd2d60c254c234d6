/*
 * An adjustment made to quota detail lines, with the keys it is matched by: the detail line id
 * for manual gifts and settlements; file bo, quota type, period circle and period number (and,
 * across organisations, the day of the file change) for system-generated lines.
 */
package kd.wtc.wtes.business.model.quotacal.detailadjust;

import java.io.Serializable;
import java.util.Date;

/**
 * description: 额度明细调整
 */
public class QTAdjustDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long attFileBoId;

    protected Long qttype;

    protected Long periodCircle;

    protected Long periodNum;

    protected Long qtDetailId;

    protected String source;

    protected Date crossDay;

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Long getQttype() {
        return qttype;
    }

    public void setQttype(Long qttype) {
        this.qttype = qttype;
    }

    public Long getPeriodCircle() {
        return periodCircle;
    }

    public void setPeriodCircle(Long periodCircle) {
        this.periodCircle = periodCircle;
    }

    public Long getPeriodNum() {
        return periodNum;
    }

    public void setPeriodNum(Long periodNum) {
        this.periodNum = periodNum;
    }

    public Long getQtDetailId() {
        return qtDetailId;
    }

    public void setQtDetailId(Long qtDetailId) {
        this.qtDetailId = qtDetailId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getCrossDay() {
        return crossDay;
    }

    public void setCrossDay(Date crossDay) {
        this.crossDay = crossDay;
    }
}
