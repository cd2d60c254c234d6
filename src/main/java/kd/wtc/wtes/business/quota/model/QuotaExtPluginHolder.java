/*
 * Wraps a map from plugin class name to plugin proxy and returns entries cast to the type the
 * caller asks for.
 */
package kd.wtc.wtes.business.quota.model;

import java.util.Map;

import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;

public class QuotaExtPluginHolder {

    Map<String, WTCPluginProxy> pluginHolder;

    public QuotaExtPluginHolder(Map<String, WTCPluginProxy> pluginHolder) {
        this.pluginHolder = pluginHolder;
    }

    public <T> T getPlugin(String pluginClassName) {
        // The cast is unchecked: an unknown name returns null, and a wrong T fails only where the
        // caller uses the result.
        return (T)pluginHolder.get(pluginClassName);
    }

    public Map<String, WTCPluginProxy> getPluginHolder(){
        return pluginHolder;
    }

}
