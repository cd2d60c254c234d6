/* Stand-in for the SDK's quota formula extension point: a plugin may hand extra formula parameters to a quota run once the run knows its files, quota types and cycles. */
package kd.sdk.wtc.wtes.business.qte.formula;

public interface QteFormulaExtPlugin {

    /** Called once per run; a plugin sets its parameters with event.setResult. */
    default void afterInitFormulaParam(QTFormulaParamInitEvent event) {
    }
}
