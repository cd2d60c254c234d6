/*
 * Process-wide caches shared by the initializers; ROUNDMAP holds the round rules loaded by
 * RoundServiceImpl together with the hash of the rows they were built from.
 */
package kd.wtc.wtes.business.init.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TieInitializerCache {

    public static final Map<String, Object> ROUNDMAP = new ConcurrentHashMap<>(4);

    private TieInitializerCache() {
    }
}
