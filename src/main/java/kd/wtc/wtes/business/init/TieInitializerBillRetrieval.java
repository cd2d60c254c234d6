/*
 * Builds the retrieval values for bill calculation rules through BillTieRetrievalUtil, returning
 * them as the successful payload. Failures never throw out of init: they become an ERROR message
 * in the result.
 */
package kd.wtc.wtes.business.init;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.business.util.BillTieRetrievalUtil;

public class TieInitializerBillRetrieval implements TieParamInitializer {
    private static final Log LOG = LogFactory.getLog(TieInitializerBillRetrieval.class);

    @Override
    public InitParamResult init(InitParam initRequest) throws TieParamInitException {
        try {
            BillTieRetrievalUtil retrievalUtil = new BillTieRetrievalUtil(initRequest);
            return InitParamResult.success(retrievalUtil.getRetrievalValueData());
        } catch (KDException exception) {
            TieMessageStd msg = new TieMessageStd(TieMsgLevel.ERROR, exception.getMessage());
            return InitParamResult.success(msg);
        } catch (Exception ex) {
            // Any other exception is logged with its stack trace, and the caller gets the
            // localized text with the exception's message.
            String errorMsg = ResManager.loadKDString("单据计算规则取数初始化错误：{0}。", "TieInitializerBillRetrieval_0", "wtc-wtes-business", ex.getMessage());
            LOG.warn(errorMsg, ex);
            TieMessageStd msg = new TieMessageStd(TieMsgLevel.ERROR, errorMsg);
            return InitParamResult.success(msg);
        }
    }

    @Override
    public String category() {
        return "RETRIEVEL";
    }
}
