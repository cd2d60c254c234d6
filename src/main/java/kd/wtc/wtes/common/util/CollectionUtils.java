/*
 * Null-safe collection checks and an unmodifiable view that keeps a null list null.
 */
package kd.wtc.wtes.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Returns true for null as well as for an empty collection, so callers need no separate null
     * check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Does the same check for maps: null or no entries counts as empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * A null list gives Collections.emptyList(), which cannot be changed. Any other list gets a
     * read-only view that still shows later changes made through the original list.
     */
    public static <T> List<T> unmodifiableList(List<T> list) {
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }
}
