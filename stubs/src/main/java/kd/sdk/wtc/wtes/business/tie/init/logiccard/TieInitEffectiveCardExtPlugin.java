/* Stand-in for the SDK's extension point on the effective-card queries of the attendance init: a plugin may add select keys (through the event) before the multi-card or once-card query runs. */
package kd.sdk.wtc.wtes.business.tie.init.logiccard;

public interface TieInitEffectiveCardExtPlugin {

    default void onQueryMultiEffectiveCard(OnQueryInitParamOfLogicCardEvent event) {
    }

    default void onQueryOnceEffectiveCard(OnQueryInitParamOfLogicCardEvent event) {
    }
}
