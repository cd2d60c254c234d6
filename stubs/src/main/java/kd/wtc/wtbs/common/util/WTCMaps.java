/* Stand-in for the sibling module's WTCMaps: read-only views of maps (null gives an empty map). */
package kd.wtc.wtbs.common.util;

import java.util.Collections;
import java.util.Map;

public final class WTCMaps {
    private WTCMaps() {
    }

    public static <K, V> Map<K, V> unmodifiableMap(Map<? extends K, ? extends V> map) {
        return map == null ? Collections.<K, V>emptyMap() : Collections.unmodifiableMap(map);
    }
}
