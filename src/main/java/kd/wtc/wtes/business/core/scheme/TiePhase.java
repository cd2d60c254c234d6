/*
 * One phase of a scheme: its identity and its steps in order.
 */
package kd.wtc.wtes.business.core.scheme;

import java.util.List;

public class TiePhase {

    private final TiePhaseIdentity identity;
    private final List<TieStep> steps;

    public TiePhase(TiePhaseIdentity identity, List<TieStep> steps) {
        this.identity = identity;
        this.steps = steps;
    }

    public TiePhaseIdentity getIdentity() {
        return identity;
    }

    public List<TieStep> getSteps() {
        return steps;
    }
}
