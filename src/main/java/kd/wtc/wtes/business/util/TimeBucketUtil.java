/*
 * Time-bucket arithmetic: cutting a bucket by windows given as times of day (a window whose end
 * is not after its start runs into the next day; with everyDay the window applies on each day the
 * bucket touches, else only on the bucket's start day), containment of spans, and the switch
 * between the two point-type tables of the shift-property state machine (project parameter
 * "tie.timebucket.runnew", on by default).
 */
package kd.wtc.wtes.business.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.model.rlotcal.OtSubTimeItem;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;

public final class TimeBucketUtil {

    public static final String PARAM_RUN_NEW = "tie.timebucket.runnew";

    private TimeBucketUtil() {
    }

    public static boolean isRunNew() {
        return WTCAppContextHelper.getProjectParams().getBoolean(PARAM_RUN_NEW, true);
    }

    /** Whether the inner span lies within the outer one (ends included). */
    public static boolean contain(LocalDateTime outerStart, LocalDateTime outerEnd, LocalDateTime innerStart, LocalDateTime innerEnd) {
        return outerStart != null && outerEnd != null && innerStart != null && innerEnd != null
                && !innerStart.isBefore(outerStart) && !innerEnd.isAfter(outerEnd);
    }

    public static boolean hasIntersection(LocalTime start, LocalTime end, TimeBucketStd timeBucket) {
        for (LocalDateTime[] window : windows(start, end, timeBucket.getStartTime(), timeBucket.getEndTime(), true)) {
            if (window[0].isBefore(timeBucket.getEndTime()) && window[1].isAfter(timeBucket.getStartTime())) {
                return true;
            }
        }
        return false;
    }

    /** The pieces of the bucket inside the window, as copies of it. */
    public static List<TimeBucket> intersectionLocalTime(LocalTime start, LocalTime end, TimeBucketStd timeBucket, boolean everyDay) {
        List<TimeBucket> pieces = new ArrayList<>(2);
        for (LocalDateTime[] window : windows(start, end, timeBucket.getStartTime(), timeBucket.getEndTime(), everyDay)) {
            LocalDateTime s = max(window[0], timeBucket.getStartTime());
            LocalDateTime e = min(window[1], timeBucket.getEndTime());
            if (s.isBefore(e)) {
                TimeBucket piece = timeBucket.unwrapAndCopy();
                piece.setStartTime(s);
                piece.setEndTime(e);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    /**
     * The pieces of the bucket outside every item's window, as copies of it; windowCache keeps the
     * windows by item for reuse.
     */
    public static List<TimeBucket> noIntersection(List<OtSubTimeItem> items, TimeBucket timeBucket, boolean everyDay,
                                                  Map<OtSubTimeItem, List<LocalDateTime[]>> windowCache) {
        List<TimeBucket> rest = new ArrayList<>(2);
        rest.add(timeBucket);
        for (OtSubTimeItem item : items) {
            List<LocalDateTime[]> windows = windowCache.computeIfAbsent(item, k -> windows(LocalTime.ofSecondOfDay(k.getBeginTime()),
                    LocalTime.ofSecondOfDay(k.getEndTime()), timeBucket.getStartTime(), timeBucket.getEndTime(), everyDay));
            for (LocalDateTime[] window : windows) {
                List<TimeBucket> next = new ArrayList<>(rest.size() + 1);
                for (TimeBucket piece : rest) {
                    next.addAll(cutOut(piece, window[0], window[1]));
                }
                rest = next;
            }
        }
        return rest;
    }

    private static List<TimeBucket> cutOut(TimeBucket piece, LocalDateTime windowStart, LocalDateTime windowEnd) {
        List<TimeBucket> out = new ArrayList<>(2);
        if (!windowStart.isBefore(piece.getEndTime()) || !windowEnd.isAfter(piece.getStartTime())) {
            out.add(piece);
            return out;
        }
        if (piece.getStartTime().isBefore(windowStart)) {
            out.add(cut(piece, piece.getStartTime(), windowStart));
        }
        if (windowEnd.isBefore(piece.getEndTime())) {
            out.add(cut(piece, windowEnd, piece.getEndTime()));
        }
        return out;
    }

    private static TimeBucket cut(TimeBucket piece, LocalDateTime start, LocalDateTime end) {
        TimeBucket copy = piece.copy();
        copy.setParentDataNodes(piece.getParentDataNodes());
        copy.setStartTime(start);
        copy.setEndTime(end);
        return copy;
    }

    /** The window on each day from the day before the span's start to the span's end day. */
    private static List<LocalDateTime[]> windows(LocalTime start, LocalTime end, LocalDateTime spanStart, LocalDateTime spanEnd, boolean everyDay) {
        List<LocalDateTime[]> windows = new ArrayList<>(3);
        LocalDate first = spanStart.toLocalDate().minusDays(1);
        LocalDate last = everyDay ? spanEnd.toLocalDate() : spanStart.toLocalDate();
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            LocalDateTime s = LocalDateTime.of(day, start);
            LocalDateTime e = LocalDateTime.of(end.isAfter(start) ? day : day.plusDays(1), end);
            windows.add(new LocalDateTime[]{s, e});
        }
        return windows;
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }
}
