/*
 * Extension point after overtime rounding: each plugin registered under EXT_POINT may add values
 * for the rounded ones of a rule; what they return is appended to the step's result. Without
 * plugins nothing is added.
 */
package kd.wtc.wtes.business.executor.rlotcal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtes.business.model.rlotcal.OtRuleCalConfig;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.AttItemValue;

public final class OtExtHelper {

    public static final String EXT_POINT = "kd.wtc.wtes.business.executor.rlotcal.AfterOvertimePlugin";

    private OtExtHelper() {
    }

    public static List<AttItemValue> afterExecOvertime(TieContextStd context, List<AttItemValue> attItemValues, OtRuleCalConfig ruleConfig) {
        List<AttItemValue> added = new ArrayList<>(2);
        WTCPluginProxyFactory.create(AfterOvertimePlugin.class, EXT_POINT).invokeReplace(plugin -> {
            List<AttItemValue> values = plugin.afterExecOvertime(context, Collections.unmodifiableList(attItemValues), ruleConfig);
            if (values != null) {
                added.addAll(values);
            }
        });
        return added;
    }

    /** A plugin that may add overtime values after rounding. */
    public interface AfterOvertimePlugin {

        List<AttItemValue> afterExecOvertime(TieContextStd context, List<AttItemValue> attItemValues, OtRuleCalConfig ruleConfig);
    }
}
