/*
 * Helpers for the extension points of the attendance init: copies the fields a plugin asked for
 * from a loaded row into a key -> value map.
 */
package kd.wtc.wtes.business.ext.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class TieInitExtUtil {

    private TieInitExtUtil() {
    }

    /** One entry per ext key with the row's value (null when the row lacks it); empty without keys. */
    public static Map<String, Object> buildDataAttribute(DynamicObject row, Set<String> extKeys) {
        Map<String, Object> res = new HashMap<>(extKeys == null ? 1 : extKeys.size() * 2);
        if (extKeys != null) {
            for (String key : extKeys) {
                res.put(key, row.get(key));
            }
        }
        return res;
    }
}
