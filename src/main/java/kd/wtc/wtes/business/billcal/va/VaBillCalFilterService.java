/*
 * Tells whether a bill accounting data package holds leave (VA) bill data a leave rule can compute:
 * a time bucket covered by a leave bill entry that a leave calculation rule (wtp_varule) was
 * matched to.
 */
package kd.wtc.wtes.business.billcal.va;

import kd.wtc.wtes.business.model.rlva.VaCalculateRule;
import kd.wtc.wtes.business.std.datanode.DataPackageStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;

public class VaBillCalFilterService {

    public boolean filterDataPackage(DataPackageStd dataPackage) {
        if (dataPackage == null) {
            return false;
        }
        for (TieDataNodeStd node : dataPackage.getAllDataNodes()) {
            if (node instanceof TimeBucketStd && ((TimeBucketStd) node).getAttendanceBillTag() != null
                    && ((TimeBucketStd) node).getAttendanceBillTag().getVaBillEntryId() != 0L
                    && node.getMatchedRule(VaCalculateRule.class) != null) {
                return true;
            }
        }
        return false;
    }
}
