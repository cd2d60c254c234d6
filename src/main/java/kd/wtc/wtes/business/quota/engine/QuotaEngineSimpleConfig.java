/*
 * Lists the class names of the quota parameter initializers in a fixed order and resolves each one
 * to a bean on request.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;

public class QuotaEngineSimpleConfig {

    /**
     * Built by double-brace initialisation as an anonymous ArrayList subclass; its order is the
     * order in which getInitialises returns the beans.
     */
    private static final List<String> needRunInitializer = new ArrayList<String>() {
        {
            add("kd.wtc.wtes.business.quota.init.TieInitializerExtPluginForQuota");
            add("kd.wtc.wtes.business.quota.init.TieInitQTTypeForQuota");
            add("kd.wtc.wtes.business.quota.init.TieInitializerAttPeriodForQuota");
            add("kd.wtc.wtes.business.quota.init.TieInitializerAttFileForSimpleQuota");
            add("kd.wtc.wtes.business.quota.init.TieInitializerAttPersonInfoForQuota");
            add("kd.wtc.wtes.business.quota.init.TieInitializerRuleEngineForQuota");
            add("kd.wtc.wtes.business.quota.init.TieInitCycleSetForQuota");
        }
    };
    /**
     * Each call resolves every name again through getBean and returns a new list, so callers can
     * change the result without touching the static names.
     */
    public static List<QuotaParamInitializer> getInitialises() {
        List<QuotaParamInitializer> initialisesLists = new ArrayList<>(16);
        for (String fullClassName : needRunInitializer) {
            initialisesLists.add(WTCAppContextHelper.getBean(fullClassName, QuotaParamInitializer.class));
        }
        return initialisesLists;
    }
}
