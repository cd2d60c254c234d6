/* Stand-in for the platform's date utilities: the system time zone is the JVM default, used by the launcher and tests. */
package kd.bos.service;

import java.util.TimeZone;

public class KDDateUtils {
    private KDDateUtils() {
    }

    public static TimeZone getSysTimeZone() {
        return TimeZone.getDefault();
    }
}
