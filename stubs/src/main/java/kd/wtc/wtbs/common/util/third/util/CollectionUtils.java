/* Stand-in for the sibling module's repackaged CollectionUtils: null-safe collection emptiness check. */
package kd.wtc.wtbs.common.util.third.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
