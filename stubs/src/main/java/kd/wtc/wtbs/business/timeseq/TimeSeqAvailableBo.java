/* Stand-in for the sibling module's TimeSeqAvailableBo: a time-sequenced bo reduced to its versions available for calculation; unlike TimeSeqBo.ofMultiTimeSeq it may be empty. */
package kd.wtc.wtbs.business.timeseq;

import java.util.Collections;
import java.util.List;

public class TimeSeqAvailableBo<T> extends TimeSeqBo<T> {
    private static final long serialVersionUID = 1L;

    protected TimeSeqAvailableBo(long bid, List<T> versions) {
        super(bid, versions, true);
    }

    /** The available versions of one bo (possibly none); same checks as TimeSeqBo.ofMultiTimeSeq otherwise. */
    public static <T extends TimeSeqVersion> TimeSeqAvailableBo<T> of(long bid, List<T> versions) {
        if (versions == null || versions.isEmpty()) {
            return new TimeSeqAvailableBo<>(bid, Collections.<T>emptyList());
        }
        long checked = checkedBid(versions);
        if (checked != bid) {
            throw new IllegalArgumentException("Versions belong to bo " + checked + ", not " + bid);
        }
        return new TimeSeqAvailableBo<>(bid, sortedChecked(versions));
    }
}
