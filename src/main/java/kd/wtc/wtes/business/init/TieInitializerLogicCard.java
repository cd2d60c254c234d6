/*
 * Loads the effective punches (multi cards and once cards) of the request's persons and dates
 * that belong to each person's attendance file of the day, as LogicCardData under LOGIC_CARD.
 * The ATT_FILE init param must already be present.
 */
package kd.wtc.wtes.business.init;

import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;

public class TieInitializerLogicCard implements TieParamInitializer {

    public static final String CATEGORY = "LOGIC_CARD";

    @Override
    public InitParamResult init(InitParam initRequest) {
        return InitParamResult.success(new LogicCardData(initRequest));
    }

    @Override
    public String category() {
        return CATEGORY;
    }
}
