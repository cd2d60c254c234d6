/* Stand-in for the sibling module's plugin proxy: holds the plugins registered for one extension point and calls each of them in registration order. */
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class WTCPluginProxy<T> {

    private final List<T> plugins;

    public WTCPluginProxy(List<T> plugins) {
        this.plugins = new ArrayList<>(plugins);
    }

    /** Calls the action on every registered plugin; with none registered nothing happens. */
    public void invokeReplace(Consumer<T> action) {
        for (T plugin : plugins) {
            action.accept(plugin);
        }
    }
}
