/*
 * Tracks each period summary: the numbers of total and detail rows go to the log.
 */
package kd.wtc.wtes.business.attperiod;

import kd.bos.logging.Log;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.log.TieLogFactory;
import kd.wtc.wtes.business.model.AttPeriodSpliteModel;

/**
 * A singleton: the private constructor and the eagerly created INSTANCE mean getInstance returns
 * the same object on every call. The class has no fields that change, so calls share no state.
 */
public final class PeriodBuryPointService {

    private static final Log LOG = TieLogFactory.getLog(PeriodBuryPointService.class);
    private static final PeriodBuryPointService INSTANCE = new PeriodBuryPointService();

    private PeriodBuryPointService() {
    }

    public static PeriodBuryPointService getInstance() {
        return INSTANCE;
    }

    /**
     * Writes one info line per call. The context must be non-null for getVersion, and both model
     * lists must be non-null because size() is called on each.
     */
    public void dealPeriodBuryPoint(TieAttPeriodContext context, AttPeriodSpliteModel model) {
        LOG.info("period summary version={}, totals={}, details={}", context.getVersion(),
                model.getMainDynamicObjects().size(), model.getDetailDynamicObjects().size());
    }
}
