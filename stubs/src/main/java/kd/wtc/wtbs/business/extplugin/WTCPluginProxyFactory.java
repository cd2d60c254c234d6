/* Stand-in for the sibling module's plugin factory: an in-memory registry of plugin instances by extension-point name, which nothing here fills; create returns a proxy over the plugins registered, so over none. */
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WTCPluginProxyFactory {

    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();

    private WTCPluginProxyFactory() {
    }

    public static <T> WTCPluginProxy<T> create(Class<T> type, String extPointName) {
        List<T> plugins = new ArrayList<>();
        for (Object plugin : PLUGINS.getOrDefault(extPointName, new ArrayList<>())) {
            if (type.isInstance(plugin)) {
                plugins.add(type.cast(plugin));
            }
        }
        return new WTCPluginProxy<>(plugins);
    }
}
