/*
 * Makes a standard step unit with a new evaluator from the step's factory (so each line has its
 * own evaluator instances), reading the line's contexts through the given wrapper
 * (TieContextStd by default).
 */
package kd.wtc.wtes.business.std.scheme;

import java.util.function.Function;

import kd.wtc.wtes.business.core.chain.TieContext;
import kd.wtc.wtes.business.core.scheme.TieStep;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnit;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnitFactory;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public class TieStepExecutorUnitFactoryStd implements TieStepExecutorUnitFactory<TieDataNodeStd> {

    private final Function<TieContext<TieDataNodeStd>, TieContextStd> contextWrapper;

    public TieStepExecutorUnitFactoryStd() {
        this(TieContextStd::new);
    }

    public TieStepExecutorUnitFactoryStd(Function<TieContext<TieDataNodeStd>, TieContextStd> contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    @Override
    public TieStepExecutorUnit<TieDataNodeStd> newUnit(TieStep step) {
        Object evaluator = step.newEvaluator();
        if (!(evaluator instanceof TieEvaluatorStd)) {
            throw new IllegalStateException("step " + step.getIdentity() + " has no standard evaluator: " + evaluator);
        }
        return new TieStepExecutorUnitStd(step.getIdentity(), (TieEvaluatorStd) evaluator, contextWrapper);
    }
}
