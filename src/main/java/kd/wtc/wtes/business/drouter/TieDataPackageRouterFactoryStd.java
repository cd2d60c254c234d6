/*
 * The attendance job's routers: each line gets its own attendance record router.
 */
package kd.wtc.wtes.business.drouter;

import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public class TieDataPackageRouterFactoryStd implements DataPackageRouterFactory<TieDataNodeStd> {

    @Override
    public List<DataPackageRouter<TieDataNodeStd>> createRouters() {
        List<DataPackageRouter<TieDataNodeStd>> routers = new ArrayList<>(1);
        routers.add(new AttRecordRouter());
        return routers;
    }
}
