/*
 * Sums the stored records of persons by attendance period.
 */
package kd.wtc.wtes.business.attperiod;

import java.util.List;

import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.model.AttPeriodSpliteModel;

public interface AttPeriodSummaryService {

    /**
     * Takes the run context, one request per person and the split models already built, and gives
     * back a single AttPeriodSpliteModel for the whole batch rather than one per request.
     */
    AttPeriodSpliteModel sumBatch(TieAttPeriodContext tieAttPeriodContext, List<AttPeriodSummaryRequest> attPeriodSummaryRequestList,
                                  List<AttPeriodSpliteModel> attPeriodSpliteModelList);
}
