/* Stand-in for the sibling module's repackaged ArrayUtils: null-safe array emptiness check. */
package kd.wtc.wtbs.common.util.third.util;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
