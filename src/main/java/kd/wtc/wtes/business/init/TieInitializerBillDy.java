/*
 * Collects bill data for the run by calling every loader registered in
 * AttBillTimeBucketUtil.billEntry with the same request. It returns a map from each registry key
 * to the list that loader produced.
 */
package kd.wtc.wtes.business.init;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.util.AttBillTimeBucketUtil;

/**
 * 单据初始化
 */
public class TieInitializerBillDy implements TieParamInitializer{

    @Override
    public InitParamResult init(InitParam initRequest) throws TieParamInitException {
        Map<String, List<DynamicObject>> res = Maps.newHashMapWithExpectedSize(16);
        // The registry decides both which bills are loaded and which keys the result has. Any
        // exception from a loader reaches the caller.
        for (Map.Entry<String, Function<InitParam, List<DynamicObject>>> entry : AttBillTimeBucketUtil.billEntry.entrySet()) {
            res.put(entry.getKey(), entry.getValue().apply(initRequest));
        }
        return InitParamResult.success(res);
    }
    @Override
    public String category() {
        return "BILL_DYNAMICOBJECT";
    }
}
