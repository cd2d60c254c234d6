/*
 * Stand-in for the sibling module's TimeSeqBo: one business object (bid) with its versions.
 * A time-sequenced bo holds versions sorted by bsed that must share one bid and not overlap;
 * getVersionByDate picks the version whose [bsed, blsed] covers the day. A non-time-sequenced
 * bo holds one version that is valid on every day. getBoVersion is the bo-level record: the only
 * version, or the latest one of a sequence; null for an empty bo.
 */
package kd.wtc.wtbs.business.timeseq;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimeSeqBo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final TimeSeqBo<Object> EMPTY = new TimeSeqBo<>(0L, Collections.emptyList(), false);

    private final long bid;
    private final List<T> versions;
    private final boolean timeSeq;

    protected TimeSeqBo(long bid, List<T> versions, boolean timeSeq) {
        this.bid = bid;
        this.versions = Collections.unmodifiableList(new ArrayList<>(versions));
        this.timeSeq = timeSeq;
    }

    /** A bo without any version. */
    @SuppressWarnings("unchecked")
    public static <T> TimeSeqBo<T> empty() {
        return (TimeSeqBo<T>) EMPTY;
    }

    /** A time-sequenced bo; throws IllegalArgumentException on no versions, missing info, mixed bids or overlaps. */
    public static <T extends TimeSeqVersion> TimeSeqBo<T> ofMultiTimeSeq(List<T> versions) {
        if (versions == null || versions.isEmpty()) {
            throw new IllegalArgumentException("A time sequence needs at least one version");
        }
        return new TimeSeqBo<>(checkedBid(versions), sortedChecked(versions), true);
    }

    /** A bo whose single version is valid on every day. */
    public static <T> TimeSeqBo<T> ofNonTimeSeq(T version) {
        if (version == null) {
            throw new IllegalArgumentException("version is null");
        }
        long bid = version instanceof TimeSeqVersion ? ((TimeSeqVersion) version).getBid() : 0L;
        return new TimeSeqBo<>(bid, Collections.singletonList(version), false);
    }

    static <T extends TimeSeqVersion> long checkedBid(List<T> versions) {
        long bid = 0L;
        for (int i = 0; i < versions.size(); i++) {
            T v = versions.get(i);
            if (v == null || v.getTimeSeqInfo() == null) {
                throw new IllegalArgumentException("Version without time-sequence info: " + v);
            }
            if (i == 0) {
                bid = v.getTimeSeqInfo().getBid();
            } else if (v.getTimeSeqInfo().getBid() != bid) {
                throw new IllegalArgumentException("Versions of different bos: " + bid + " and " + v.getTimeSeqInfo().getBid());
            }
        }
        return bid;
    }

    static <T extends TimeSeqVersion> List<T> sortedChecked(List<T> versions) {
        List<T> sorted = new ArrayList<>(versions);
        sorted.sort(Comparator.comparing((T v) -> v.getTimeSeqInfo().getBsed(),
                Comparator.nullsFirst(Comparator.<LocalDate>naturalOrder())));
        for (int i = 1; i < sorted.size(); i++) {
            TimeSeqInfo prev = sorted.get(i - 1).getTimeSeqInfo();
            TimeSeqInfo cur = sorted.get(i).getTimeSeqInfo();
            if (prev.getBlsed() == null || cur.getBsed() == null || !cur.getBsed().isAfter(prev.getBlsed())) {
                throw new IllegalArgumentException("Overlapping versions: " + prev + " and " + cur);
            }
        }
        return sorted;
    }

    public long getBid() {
        return bid;
    }

    /** Whether the bo has no version at all. */
    public boolean isEmpty() {
        return versions.isEmpty();
    }

    /** All versions, in time order for a time-sequenced bo. */
    public List<T> getVersions() {
        return versions;
    }

    /** The version valid on the day, or null if none is. */
    public T getVersionByDate(LocalDate date) {
        if (!timeSeq) {
            return versions.isEmpty() ? null : versions.get(0);
        }
        if (date == null) {
            return null;
        }
        for (T v : versions) {
            TimeSeqInfo info = ((TimeSeqVersion) v).getTimeSeqInfo();
            if ((info.getBsed() == null || !date.isBefore(info.getBsed()))
                    && (info.getBlsed() == null || !date.isAfter(info.getBlsed()))) {
                return v;
            }
        }
        return null;
    }

    /** The bo-level record: the single version, or the latest of a sequence; null when empty. */
    public T getBoVersion() {
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{bid=" + bid + ", timeSeq=" + timeSeq + ", versions=" + versions + '}';
    }
}
