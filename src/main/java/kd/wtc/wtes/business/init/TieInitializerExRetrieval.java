/*
 * Wraps the whole init request in a new ExTieRetrievalData and returns it as a successful result;
 * the class is marked deprecated.
 */
package kd.wtc.wtes.business.init;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.ExTieRetrievalData;

/**
 * 用于初始化出差数据中的参数(已弃用)
 */
@Deprecated
public class TieInitializerExRetrieval implements TieParamInitializer {
    private static final Log LOG = LogFactory.getLog(TieInitializerExRetrieval.class);
    @Override
    public InitParamResult init(final InitParam initRequest) throws TieParamInitException {
        // All reading of the request happens inside the ExTieRetrievalData constructor; this
        // method adds nothing to it.
        return InitParamResult.success(new ExTieRetrievalData(initRequest));
    }

    @Override
    public String category() {
        return "EX_RETRIEVEL";
    }


}
