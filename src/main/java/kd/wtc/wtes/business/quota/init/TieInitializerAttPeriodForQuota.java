/*
 * Loads the attendance periods of the quota run's persons (ATT_PERIOD) with the attendance
 * initializer, over the run's persons, files and days.
 */
package kd.wtc.wtes.business.quota.init;

import kd.wtc.wtes.business.init.TieInitializerAttPeriod;

public class TieInitializerAttPeriodForQuota implements QuotaParamInitializer {

    private final TieInitializerAttPeriod attPeriod = new TieInitializerAttPeriod();

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        return QuotaInitParamResult.of(attPeriod.init(initRequest));
    }

    @Override
    public String category() {
        return attPeriod.category();
    }
}
