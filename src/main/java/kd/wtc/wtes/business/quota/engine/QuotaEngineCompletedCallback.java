/*
 * Called when a quota engine run has ended, whatever its state.
 */
package kd.wtc.wtes.business.quota.engine;

public interface QuotaEngineCompletedCallback {

    void completedCallback(QuotaEngineCallbackEvent callbackEvent);
}
