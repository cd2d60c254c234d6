/*
 * Evaluates the raw time buckets for a chain step. Both entry points hand the context to
 * RawTimeUtils.rawTimeCal and wrap the returned list as a successful TieDataResultStd.
 */
package kd.wtc.wtes.business.executor.rlra;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtes.business.executor.rlra.pairtime.core.RawTimeBucketService;
import kd.wtc.wtes.business.executor.rlra.util.RawTimeUtils;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;

public class RawTimeBucketEvaluator implements TieEvaluatorStd {
    private static final Log LOG = LogFactory.getLog(RawTimeBucketEvaluator.class);
    private static final RawTimeBucketService RAW_TIME_BUCKET_CALCULATOR = new RawTimeBucketService();
    private static final int DUTY_DATE_RADIUS = 1;

    private static final int SHIFT_DATES = 3;

    private static final String CONTEXT_SHIFT_TIME_BUCKETS = "contextShiftTimeBuckets";

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context) {
        // Passes no data nodes; the two-argument form does not read them anyway.
        return doEvaluate(context, null);
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> dataNodes) {
        // The result depends only on the context, because dataNodes is never consulted.
        List<TimeBucket> timeBucketList = RawTimeUtils.rawTimeCal(context);
        return TieDataResultStd.success(timeBucketList);
    }
}
