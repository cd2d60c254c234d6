/* Stand-in for the platform's metadata cache: an in-memory cache of entity types by name used by the launcher and tests. */
package kd.bos.entity;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EntityMetadataCache {
    private static final ConcurrentMap<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    /** The type of an entity name; every name is known, and each gets one cached instance. */
    public static MainEntityType getDataEntityType(String entityName) {
        String name = entityName == null ? "" : entityName;
        return TYPES.computeIfAbsent(name, MainEntityType::new);
    }
}
