/*
 * Loads every round rule as a map from rule id to RoundWrapper under ROUND_RULE.
 */
package kd.wtc.wtes.business.init;

import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.service.IRoundService;
import kd.wtc.wtes.business.service.RoundServiceImpl;

public class TieInitializerRoundRule implements TieParamInitializer {

    public static final String CATEGORY = "ROUND_RULE";

    /**
     * The no-argument constructor uses RoundServiceImpl; the other constructor accepts any
     * IRoundService, such as a stub in a test.
     */
    private final IRoundService roundService;

    public TieInitializerRoundRule() {
        this(new RoundServiceImpl());
    }

    public TieInitializerRoundRule(IRoundService roundService) {
        this.roundService = roundService;
    }

    @Override
    public InitParamResult init(InitParam initRequest) {
        // The request is not read, so every run gets the same full set of rules. The service
        // result becomes the init value unchanged.
        return InitParamResult.success(roundService.queryAllRoundRule());
    }

    @Override
    public String category() {
        return CATEGORY;
    }
}
