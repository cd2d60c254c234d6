/* Stand-in for the SDK's quota formula extension point: a quota run passes its plugins an event once it knows its files, quota types and cycles, and takes the event's result as extra formula parameters. */
package kd.sdk.wtc.wtes.business.qte.formula;

public interface QteFormulaExtPlugin {

    /** Called once per run; the event's result stays null here, as nothing sets it. */
    default void afterInitFormulaParam(QTFormulaParamInitEvent event) {
    }
}
