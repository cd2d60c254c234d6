/* Stand-in for the sibling module's TimeSeqInfoImpl: the plain value implementation of TimeSeqInfo. */
package kd.wtc.wtbs.business.timeseq;

import java.time.LocalDate;
import java.util.Objects;

public class TimeSeqInfoImpl implements TimeSeqInfo {
    private static final long serialVersionUID = 1L;

    private final long vid;
    private final long bid;
    private final String number;
    private final LocalDate bsed;
    private final LocalDate blsed;

    public TimeSeqInfoImpl(long vid, long bid, LocalDate bsed, LocalDate blsed) {
        this(vid, bid, null, bsed, blsed);
    }

    public TimeSeqInfoImpl(long vid, long bid, String number, LocalDate bsed, LocalDate blsed) {
        this.vid = vid;
        this.bid = bid;
        this.number = number;
        this.bsed = bsed;
        this.blsed = blsed;
    }

    @Override
    public long getId() {
        return vid;
    }

    @Override
    public long getVid() {
        return vid;
    }

    @Override
    public long getBid() {
        return bid;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public LocalDate getBsed() {
        return bsed;
    }

    @Override
    public LocalDate getBlsed() {
        return blsed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeSeqInfoImpl)) {
            return false;
        }
        TimeSeqInfoImpl other = (TimeSeqInfoImpl) o;
        return vid == other.vid && bid == other.bid && Objects.equals(number, other.number) && Objects.equals(bsed, other.bsed) && Objects.equals(blsed, other.blsed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vid, bid, number, bsed, blsed);
    }

    @Override
    public String toString() {
        return "TimeSeqInfo{vid=" + vid + ", bid=" + bid + ", number=" + number + ", " + bsed + ".." + blsed + '}';
    }
}
