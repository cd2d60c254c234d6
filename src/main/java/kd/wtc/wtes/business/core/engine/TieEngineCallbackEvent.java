/*
 * The end of an engine run: its final state, the request and the engine itself.
 */
package kd.wtc.wtes.business.core.engine;

import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;

/**
 * AbstractTieEngine.run creates one after the final state is set. getTaskId and getSubTaskId read
 * the request at call time instead of keeping values copied at construction.
 */
public class TieEngineCallbackEvent {

    private final TieState state;
    private final TieRequest request;
    private final TieEngine<?> engine;

    public TieEngineCallbackEvent(TieState state, TieRequest request, TieEngine<?> engine) {
        this.state = state;
        this.request = request;
        this.engine = engine;
    }

    public TieState getState() {
        return state;
    }

    public long getTaskId() {
        return request.getTaskId();
    }

    public long getSubTaskId() {
        return request.getSubTaskId();
    }

    public TieRequest getRequest() {
        return request;
    }

    public TieEngine<?> getEngine() {
        return engine;
    }
}
