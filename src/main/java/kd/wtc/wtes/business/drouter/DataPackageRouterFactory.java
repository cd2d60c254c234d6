/*
 * Makes the routers of one line.
 */
package kd.wtc.wtes.business.drouter;

import java.util.List;

import kd.wtc.wtes.business.core.datanode.ITieDataNode;

public interface DataPackageRouterFactory<T extends ITieDataNode<T>> {

    List<DataPackageRouter<T>> createRouters();
}
