/*
 * Makes the routers of one quota line; each line gets its own.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;

public interface QuotaDataPackageRouterFactory<T extends IQuotaDataNode<T>> {

    List<QuotaDataPackageRouter<T>> createRouters();
}
