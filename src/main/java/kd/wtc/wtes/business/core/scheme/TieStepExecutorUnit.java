/*
 * Runs one step's evaluator in a context and returns the nodes it produced.
 */
package kd.wtc.wtes.business.core.scheme;

import java.util.List;

import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.chain.TieContext;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;

public interface TieStepExecutorUnit<T extends ITieDataNode<T>> {

    TieStepIdentity getStepIdentity();

    /**
     * @return the produced nodes; null when the step excludes the date (with a message the unit
     * reports through {@link #getMessage()}).
     */
    List<T> execute(TieContext<T> context);

    default TieMessage getMessage() {
        return null;
    }
}
