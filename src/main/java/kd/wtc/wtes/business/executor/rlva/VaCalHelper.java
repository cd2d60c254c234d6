/*
 * Leave helpers of the evaluators.
 */
package kd.wtc.wtes.business.executor.rlva;

import kd.wtc.wtes.business.model.RawTimeBucket;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;

public final class VaCalHelper {

    private VaCalHelper() {
    }

    /** Whether no raw time bucket of the chain date lies in a leave bill. */
    public static boolean checkEmpty(TieContextStd context) {
        for (TimeBucketStd bucket : RawTimeBucket.cast(context.getRawTimeBuckets())) {
            if (context.getChainDate().equals(bucket.getShiftDate()) && bucket.getAttendanceBillTag().getVaBillEntryId() != 0L) {
                return false;
            }
        }
        return true;
    }
}
