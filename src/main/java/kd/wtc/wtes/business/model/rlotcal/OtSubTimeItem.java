/*
 * A window of the "deduct by period" overtime deduction, as seconds of the day (0..86399); a window
 * whose end is not after its start runs into the next day.
 */
package kd.wtc.wtes.business.model.rlotcal;

import java.io.Serializable;

public class OtSubTimeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int beginTime;
    private final int endTime;

    public OtSubTimeItem(int beginTime, int endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
