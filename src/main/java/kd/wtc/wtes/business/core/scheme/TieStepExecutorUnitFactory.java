/*
 * Makes the executor unit of a step, with a fresh evaluator, for one line.
 */
package kd.wtc.wtes.business.core.scheme;

import kd.wtc.wtes.business.core.datanode.ITieDataNode;

public interface TieStepExecutorUnitFactory<T extends ITieDataNode<T>> {

    TieStepExecutorUnit<T> newUnit(TieStep step);
}
