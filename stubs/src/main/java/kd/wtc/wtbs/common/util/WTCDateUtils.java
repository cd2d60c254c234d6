/* Stand-in for the sibling module's WTCDateUtils: conversions between Date and java.time values (in the given zone or the system default zone) and day arithmetic; null in gives null out. */
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public final class WTCDateUtils {
    private WTCDateUtils() {
    }

    private static ZoneId zone(ZoneId zoneId) {
        return zoneId == null ? ZoneId.systemDefault() : zoneId;
    }

    /** Midnight of the day in the system default zone. */
    public static Date toDate(LocalDate date) {
        return toDate(date, null);
    }

    /** Midnight of the day in the given zone (system default when null). */
    public static Date toDate(LocalDate date, ZoneId zoneId) {
        return date == null ? null : Date.from(date.atStartOfDay(zone(zoneId)).toInstant());
    }

    public static Date toDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /** The calendar day of the instant in the system default zone. */
    public static LocalDate toLocalDate(Date date) {
        return toLocalDate(date, null);
    }

    /** The calendar day of the instant in the given zone (system default when null). */
    public static LocalDate toLocalDate(Date date, ZoneId zoneId) {
        return date == null ? null : date.toInstant().atZone(zone(zoneId)).toLocalDate();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    /** The same wall-clock time moved by whole calendar days (negative goes back). */
    public static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** 00:00:00.000 of the date's day. */
    public static Date getZeroDate(Date date) {
        LocalDate day = toLocalDate(date);
        return toDate(day);
    }

    /** The last millisecond (23:59:59.999) of the date's day. */
    public static Date getDayLastDate(Date date) {
        LocalDate day = toLocalDate(date);
        return day == null ? null : toDate(LocalDateTime.of(day, LocalTime.MAX).truncatedTo(ChronoUnit.MILLIS));
    }

    /** The earlier of the two dates; a null one is ignored. */
    public static Date getMinDate(Date first, Date second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first.after(second) ? second : first;
    }

    /** Calendar days from start to end (end's day minus start's day), e.g. 1 Jan to 31 Dec gives 364. */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            throw new IllegalArgumentException("daysBetween needs two dates: " + start + ", " + end);
        }
        return (int) ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
    }

    /** Whether the date's day lies within the days of from..to, both ends included; false if any is null. */
    public static boolean betweenDay(Date date, Date from, Date to) {
        if (date == null || from == null || to == null) {
            return false;
        }
        LocalDate day = toLocalDate(date);
        return !day.isBefore(toLocalDate(from)) && !day.isAfter(toLocalDate(to));
    }

    /** Whether from <= date <= to on exact instants; false if any is null. */
    public static boolean betweenTimeEquals(Date date, Date from, Date to) {
        if (date == null || from == null || to == null) {
            return false;
        }
        return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    /** Whole seconds from start to end (negative when end is earlier). */
    public static long calcDuringSecond(LocalDateTime start, LocalDateTime end) {
        return Duration.between(start, end).getSeconds();
    }

    /** Parses text with a SimpleDateFormat pattern in the system default zone; null or blank text gives null. */
    public static Date str2Date(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date text '" + text + "' does not match pattern " + pattern, e);
        }
    }
}
