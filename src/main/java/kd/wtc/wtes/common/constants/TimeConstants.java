/*
 * Time unit constants.
 */
package kd.wtc.wtes.common.constants;

import java.math.BigDecimal;

public final class TimeConstants {

    /**
     * Seconds per hour; for example, 7200 seconds divided by it gives 2 hours.
     */
    public static final int SECOND_OF_ONE_HOUR = 3600;

    /**
     * The same value as a BigDecimal, for decimal division of seconds.
     */
    public static final BigDecimal SECOND_OF_ONE_HOUR_DECIMAL = BigDecimal.valueOf(SECOND_OF_ONE_HOUR);

    private TimeConstants() {
    }
}
