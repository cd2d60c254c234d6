/* Stand-in for the platform's business data service: reads rows from the in-memory EntityStore, used by the launcher and tests. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    /** A new, unsaved, empty row of the entity. */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }

    /** Rows matching all filters, keyed by id in store order. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.query(entityName, filters)) {
            result.put(row.getPkValue(), row);
        }
        return result;
    }

    /** As loadFromCache(entity, filters); the selected fields are ignored and full rows returned. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        return loadFromCache(entityName, filters);
    }
}
