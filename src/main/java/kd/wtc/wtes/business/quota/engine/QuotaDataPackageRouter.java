/*
 * Takes what each chain of a quota line produced and, once the line's results are stored, writes
 * what it made of them into the run-time cache.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.model.QuotaRunTimeCache;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;

public interface QuotaDataPackageRouter<T extends IQuotaDataNode<T>> {

    void commit(QuotaContextStd context, List<T> dataNodes);

    void store(QuotaRunTimeCache runTimeCache);
}
