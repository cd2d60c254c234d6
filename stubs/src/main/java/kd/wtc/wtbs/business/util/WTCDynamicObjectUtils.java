/* Stand-in for the sibling module's DynamicObject helpers: reads the id of a base-data reference whether the row holds the referenced row or just its id (0 when unset). */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class WTCDynamicObjectUtils {

    private WTCDynamicObjectUtils() {
    }

    public static long getBaseDataId(DynamicObject row, String property) {
        return row == null ? 0L : row.getLong(property);
    }
}
