/*
 * The end of a quota engine run: its final state, the request and the engine itself.
 */
package kd.wtc.wtes.business.quota.engine;

import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

public class QuotaEngineCallbackEvent {

    private final QuotaState state;
    private final QuotaRequest request;
    private final QuotaEngine<?> engine;

    public QuotaEngineCallbackEvent(QuotaState state, QuotaRequest request, QuotaEngine<?> engine) {
        this.state = state;
        this.request = request;
        this.engine = engine;
    }

    public QuotaState getState() {
        return state;
    }

    public long getSubTaskId() {
        return request.getSubTaskId();
    }
}
