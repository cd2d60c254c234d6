/* Stand-in for the sibling module's WTCProperties: WTC switch properties, read from the shared parameter map of WTCAppContextHelper. */
package kd.wtc.wtbs.common.param;

import kd.wtc.wtbs.common.bean.annotations.SingletonBean;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

@SingletonBean
public class WTCProperties {
    /** The value as Boolean; the default when unset or unreadable. */
    public Boolean getBoolean(String key, boolean defaultValue) {
        return WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean(key, defaultValue);
    }
}
