/*
 * Makes, for one quota line, the step units every chain of the line runs in order.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;

public interface QuotaStepExecutorUnitFactory<T extends IQuotaDataNode<T>> {

    List<QuotaStepExecutorUnit<T>> newUnits();
}
