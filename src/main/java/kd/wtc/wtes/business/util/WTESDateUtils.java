/*
 * Date and time helpers of the engine.
 */
package kd.wtc.wtes.business.util;

import java.time.LocalTime;

import kd.wtc.wtes.common.enums.RefDateType;

public final class WTESDateUtils {

    private static final int SECONDS_OF_DAY = 86400;

    private WTESDateUtils() {
    }

    /**
     * Seconds from the start point to the end point, each a time of day on its reference day; for
     * 22:00 on the shift date to 06:00 on the next day this gives 28800. A null reference day
     * counts as the shift date.
     */
    public static int durationBetweenRefTimePoints(LocalTime startTime, RefDateType startRef, LocalTime endTime, RefDateType endRef) {
        int start = startTime.toSecondOfDay() + (startRef == null ? 0 : startRef.refIndex) * SECONDS_OF_DAY;
        int end = endTime.toSecondOfDay() + (endRef == null ? 0 : endRef.refIndex) * SECONDS_OF_DAY;
        return end - start;
    }
}
