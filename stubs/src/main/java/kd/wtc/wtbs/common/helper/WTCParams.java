/* Stand-in for the sibling module's parameter objects: typed reads over the one shared key->value parameter map of WTCAppContextHelper (values may be strings, numbers or booleans). */
package kd.wtc.wtbs.common.helper;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class WTCParams {
    private static final Log LOG = LogFactory.getLog(WTCParams.class);

    private final Map<String, Object> values;

    WTCParams(Map<String, Object> values) {
        this.values = values;
    }

    private Object raw(String key) {
        Object v = key == null ? null : values.get(key);
        if (v instanceof String && ((String) v).trim().isEmpty()) {
            return null;
        }
        return v;
    }

    /** The value as int; the default when unset, blank or not a number. */
    public int getIntValue(String key, int defaultValue) {
        Object v = raw(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException e) {
                LOG.warn("Parameter {} is not an int: {}", key, v);
            }
        }
        return defaultValue;
    }

    /** The value as text; the default when unset. */
    public String getString(String key, String defaultValue) {
        Object v = raw(key);
        return v == null ? defaultValue : v.toString();
    }

    /** The value as boolean ("true"/"false", "1"/"0", numbers non-zero); the default when unset or unreadable. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = raw(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0d;
        }
        if (v != null) {
            String s = v.toString().trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
            LOG.warn("Parameter {} is not a boolean: {}", key, v);
        }
        return defaultValue;
    }
}
