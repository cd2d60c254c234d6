/*
 * Called when an engine run has ended, whatever its state.
 */
package kd.wtc.wtes.business.core.engine;

public interface TieEngineCompletedCallback {

    void completedCallback(TieEngineCallbackEvent callbackEvent);
}
