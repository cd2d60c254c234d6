/*
 * Loads original punch card records for the request into a new AdCalcDataModel and returns that
 * model as the success payload; initOriginalCard does all the loading.
 */
package kd.wtc.wtes.business.init;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.rlad.AdCalcDataModel;

/**
 * 用于初始化原始打卡记录的相关参数
 */
public class TieInitializerOriginalCard implements TieParamInitializer {

    private static final Log LOG = LogFactory.getLog(TieInitializerOriginalCard.class);

    @Override
    public InitParamResult init(final InitParam initRequest) throws TieParamInitException {
        // The debug call is skipped unless debug logging is enabled.
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerOriginalCard.init");
        }
        AdCalcDataModel adCalcDataModel = new AdCalcDataModel();
        // The model is filled in place by initOriginalCard before it is returned, so the two calls
        // must stay in this order.
        adCalcDataModel.initOriginalCard(initRequest);

        return InitParamResult.success(adCalcDataModel);
    }


    @Override
    public String category() {
        return "PUNCHCARD_DATA";
    }

}
