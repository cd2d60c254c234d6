/*
 * Completes the data nodes a quota step produced (ids, chain) before they join the chain's result.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;

public interface QuotaDataNodeWrapper<T extends IQuotaDataNode<T>> {

    void wrap(List<T> dataNodes, QuotaContextStd context, QuotaDataNodeIdService idService);
}
