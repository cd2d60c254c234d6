/*
 * One step of a quota chain: from the chain's context and the nodes of the step before it, the
 * nodes it produces (null for none).
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;

public interface QuotaStepExecutorUnit<T extends IQuotaDataNode<T>> {

    List<T> execute(QuotaContextStd context, List<T> prevDataNodes) throws InterruptedException;
}
