/* Stand-in for the sibling module's AbstractTimeSeqVersion: base of cloneable versioned entities; a versioned one takes its id from the version id and its number from the bo. */
package kd.wtc.wtbs.business.timeseq;

import kd.wtc.wtbs.business.Entity;

public abstract class AbstractTimeSeqVersion extends Entity implements TimeSeqVersion, Cloneable {
    private static final long serialVersionUID = 1L;

    private final TimeSeqInfo timeSeqInfo;

    /** A version of a time-sequenced object. */
    protected AbstractTimeSeqVersion(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo == null ? 0L : timeSeqInfo.getVid(), timeSeqInfo == null ? null : timeSeqInfo.getNumber());
        this.timeSeqInfo = timeSeqInfo;
    }

    /** An entity without versions. */
    protected AbstractTimeSeqVersion(long id, String number) {
        super(id, number);
        this.timeSeqInfo = null;
    }

    @Override
    public TimeSeqInfo getTimeSeqInfo() {
        return timeSeqInfo;
    }
}
