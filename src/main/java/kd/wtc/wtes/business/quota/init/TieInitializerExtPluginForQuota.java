/*
 * Publishes the quota run's extension plugins (QT_EXT_PLUGIN): for each quota extension point
 * (formula parameters, reference dates) the proxy over the plugins registered for it, keyed by the
 * extension point's interface name.
 */
package kd.wtc.wtes.business.quota.init;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.wtc.wtes.business.qte.formula.QteFormulaExtPlugin;
import kd.sdk.wtc.wtes.business.qte.refdate.QteRefDateResolutionExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtes.business.quota.model.QuotaExtPluginHolder;

public class TieInitializerExtPluginForQuota implements QuotaParamInitializer {

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        Map<String, WTCPluginProxy> plugins = new HashMap<>(4);
        plugins.put(QteFormulaExtPlugin.class.getName(),
                WTCPluginProxyFactory.create(QteFormulaExtPlugin.class, QteFormulaExtPlugin.class.getName()));
        plugins.put(QteRefDateResolutionExtPlugin.class.getName(),
                WTCPluginProxyFactory.create(QteRefDateResolutionExtPlugin.class, QteRefDateResolutionExtPlugin.class.getName()));
        return QuotaInitParamResult.success(new QuotaExtPluginHolder(plugins));
    }

    @Override
    public String category() {
        return "QT_EXT_PLUGIN";
    }
}
