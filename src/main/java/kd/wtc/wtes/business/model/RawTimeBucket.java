/*
 * Reads a step's nodes as raw time buckets: the time-bucket nodes among them, in order.
 */
package kd.wtc.wtes.business.model;

import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;

public final class RawTimeBucket {

    private RawTimeBucket() {
    }

    public static List<TimeBucketStd> cast(List<TieDataNodeStd> dataNodes) {
        List<TimeBucketStd> buckets = new ArrayList<>(dataNodes == null ? 0 : dataNodes.size());
        if (dataNodes != null) {
            for (TieDataNodeStd node : dataNodes) {
                if (node instanceof TimeBucketStd) {
                    buckets.add((TimeBucketStd) node);
                }
            }
        }
        return buckets;
    }
}
