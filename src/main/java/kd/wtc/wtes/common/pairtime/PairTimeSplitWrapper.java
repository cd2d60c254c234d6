/*
 * One punch pair of a shift day: the times the person was supposed to punch in and out, and the
 * effective punches matched to them (null when missing).
 */
package kd.wtc.wtes.common.pairtime;

import java.util.Date;

public class PairTimeSplitWrapper {

    private final Date cardPointSupposedStart;
    private final Date cardPointSupposedEnd;
    private final Date timePointStart;
    private final Date timePointEnd;

    public PairTimeSplitWrapper(Date cardPointSupposedStart, Date cardPointSupposedEnd, Date timePointStart, Date timePointEnd) {
        this.cardPointSupposedStart = cardPointSupposedStart;
        this.cardPointSupposedEnd = cardPointSupposedEnd;
        this.timePointStart = timePointStart;
        this.timePointEnd = timePointEnd;
    }

    public Date getCardPointSupposedStart() {
        return cardPointSupposedStart;
    }

    public Date getCardPointSupposedEnd() {
        return cardPointSupposedEnd;
    }

    public Date getTimePointStart() {
        return timePointStart;
    }

    public Date getTimePointEnd() {
        return timePointEnd;
    }

    @Override
    public String toString() {
        return "PairTimeSplitWrapper{supposed=" + cardPointSupposedStart + ".." + cardPointSupposedEnd + ", punches="
                + timePointStart + ".." + timePointEnd + '}';
    }
}
