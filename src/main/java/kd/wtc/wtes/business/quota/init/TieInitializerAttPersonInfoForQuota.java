/*
 * Loads the attendance-person records of the quota run's persons (ATT_PERINFO) with the
 * attendance initializer; their employee BoIds ("AllEmployeeIDS") are what the quota pool loads
 * service-length recorders for.
 */
package kd.wtc.wtes.business.quota.init;

import kd.wtc.wtes.business.init.TieInitializerAttPersonInfo;

public class TieInitializerAttPersonInfoForQuota implements QuotaParamInitializer {

    private final TieInitializerAttPersonInfo attPersonInfo = new TieInitializerAttPersonInfo();

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        return QuotaInitParamResult.of(attPersonInfo.init(initRequest));
    }

    @Override
    public String category() {
        return attPersonInfo.category();
    }
}
