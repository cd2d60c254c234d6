/*
 * One version of a leave calculation rule (wtp_varule): the item leave time converted by the shift
 * is booked to, the round rule and the item the rounded time goes to, and its base settings. A row
 * holds timebyshiftitem, roundrule, roundattitem (references) and baseset (a referenced row, see
 * VaBaseSetPackage) besides the time-sequence fields.
 */
package kd.wtc.wtes.business.model.rlva;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public class VaCalculateRule extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY = "wtp_varule";

    private long timeByShiftItemId;
    private Long roundRuleId;
    private Long roundAttId;
    private TimeSeqBo<VaBaseSetPackage> vaBaseSetPackageTimeSeqBo = TimeSeqBo.empty();

    public VaCalculateRule(DynamicObject row) {
        super(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row));
        timeByShiftItemId = row.getLong("timebyshiftitem.id");
        roundRuleId = idOrNull(row, "roundrule.id");
        roundAttId = idOrNull(row, "roundattitem.id");
        DynamicObject baseSet = row.getDynamicObject("baseset");
        if (baseSet != null) {
            vaBaseSetPackageTimeSeqBo = TimeSeqBo.ofNonTimeSeq(VaBaseSetPackage.of(baseSet));
        }
    }

    private static Long idOrNull(DynamicObject row, String path) {
        long id = row.getLong(path);
        return id == 0L ? null : id;
    }

    public long getTimeByShiftItemId() {
        return timeByShiftItemId;
    }

    public Long getRoundRuleId() {
        return roundRuleId;
    }

    public Long getRoundAttId() {
        return roundAttId;
    }

    public TimeSeqBo<VaBaseSetPackage> getVaBaseSetPackageTimeSeqBo() {
        return vaBaseSetPackageTimeSeqBo;
    }
}
