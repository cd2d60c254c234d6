/*
 * Loads what the rule engine's policies may return during the quota run (RULE_ENGINE), such as
 * the quota rules the rule engine picks, with the attendance initializer over the run's days.
 */
package kd.wtc.wtes.business.quota.init;

import kd.wtc.wtes.business.init.TieInitializerRuleEngine;

public class TieInitializerRuleEngineForQuota implements QuotaParamInitializer {

    private final TieInitializerRuleEngine ruleEngine = new TieInitializerRuleEngine();

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        return QuotaInitParamResult.of(ruleEngine.init(initRequest));
    }

    @Override
    public String category() {
        return ruleEngine.category();
    }
}
