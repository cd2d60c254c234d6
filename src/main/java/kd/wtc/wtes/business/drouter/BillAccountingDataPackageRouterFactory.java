/*
 * The bill accounting job's routers: each line gets a BillAccountingRouter over the one result map
 * of the run (bill id -> accounted bill), which the leave calculation fills in place. clear() lets
 * go of that map once the caller has taken it, and starts a new one.
 */
package kd.wtc.wtes.business.drouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtes.business.bill.BillAccountingRouter;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public class BillAccountingDataPackageRouterFactory implements DataPackageRouterFactory<TieDataNodeStd> {

    private volatile Map<Long, BillApply> billApplyResMap = new ConcurrentHashMap<>(16);

    @Override
    public List<DataPackageRouter<TieDataNodeStd>> createRouters() {
        List<DataPackageRouter<TieDataNodeStd>> routers = new ArrayList<>(1);
        routers.add(new BillAccountingRouter(billApplyResMap));
        return routers;
    }

    public Map<Long, BillApply> getBillApplyResMap() {
        return billApplyResMap;
    }

    public void clear() {
        billApplyResMap = new ConcurrentHashMap<>(16);
    }
}
