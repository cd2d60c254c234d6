/*
 * Variables that steps share, each held in a scope: the engine's map lives for the run, the line's
 * for one person and the chain's for one date.
 */
package kd.wtc.wtes.business.core.chain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.wtc.wtes.business.core.VScope;

public class TieVariable {

    private final Map<String, Object> engineVars;
    private final Map<String, Object> lineVars;
    private final Map<String, Object> chainVars = new ConcurrentHashMap<>();

    public TieVariable(Map<String, Object> engineVars, Map<String, Object> lineVars) {
        this.engineVars = engineVars;
        this.lineVars = lineVars;
    }

    public Object getVariable(String key, VScope scope) {
        return scopeMap(scope).get(key);
    }

    public void setVariable(String key, Object value, VScope scope) {
        if (value == null) {
            scopeMap(scope).remove(key);
        } else {
            scopeMap(scope).put(key, value);
        }
    }

    private Map<String, Object> scopeMap(VScope scope) {
        switch (scope) {
            case ENGINE:
                return engineVars;
            case LINE:
                return lineVars;
            default:
                return chainVars;
        }
    }
}
