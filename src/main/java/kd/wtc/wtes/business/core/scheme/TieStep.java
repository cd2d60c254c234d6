/*
 * One step of a phase: its identity and the factory of the evaluator it runs. Each line asks for
 * its own evaluator instance.
 */
package kd.wtc.wtes.business.core.scheme;

import java.util.function.Supplier;

public class TieStep {

    private final TieStepIdentity identity;
    private final Supplier<?> evaluatorFactory;

    public TieStep(TieStepIdentity identity, Supplier<?> evaluatorFactory) {
        this.identity = identity;
        this.evaluatorFactory = evaluatorFactory;
    }

    public TieStepIdentity getIdentity() {
        return identity;
    }

    public Object newEvaluator() {
        return evaluatorFactory.get();
    }
}
