/*
 * Runs a standard evaluator as a step: the line's context is wrapped into a standard context, the
 * evaluator's payload nodes are wrapped into standard nodes, and an exclusion gives no nodes and
 * keeps its message for the line.
 */
package kd.wtc.wtes.business.std.scheme;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.chain.TieContext;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnit;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.TieDataNode;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public class TieStepExecutorUnitStd implements TieStepExecutorUnit<TieDataNodeStd> {

    private final TieStepIdentity stepIdentity;
    private final TieEvaluatorStd evaluator;
    private final Function<TieContext<TieDataNodeStd>, TieContextStd> contextWrapper;
    private TieMessage message;

    public TieStepExecutorUnitStd(TieStepIdentity stepIdentity, TieEvaluatorStd evaluator,
                                  Function<TieContext<TieDataNodeStd>, TieContextStd> contextWrapper) {
        this.stepIdentity = stepIdentity;
        this.evaluator = evaluator;
        this.contextWrapper = contextWrapper;
    }

    @Override
    public TieStepIdentity getStepIdentity() {
        return stepIdentity;
    }

    @Override
    public List<TieDataNodeStd> execute(TieContext<TieDataNodeStd> context) {
        TieDataResultStd result = evaluator.doEvaluate(contextWrapper.apply(context));
        message = result.getMessage();
        if (result.isExclusion()) {
            return null;
        }
        List<TieDataNodeStd> nodes = new ArrayList<>(result.getDataNodes().size());
        for (TieDataNode dataNode : result.getDataNodes()) {
            nodes.add(TieDataNodeStd.wrap(dataNode));
        }
        return nodes;
    }

    /** The message of the last execution's exclusion, or null. */
    @Override
    public TieMessage getMessage() {
        return message;
    }
}
