/*
 * The base settings of a leave rule: how leave time is converted ("A" by the shift, else by the
 * calendar day), how a half day is measured ("A" the actual time, else by the shift's standard
 * time) and whether overtime sessions count as shift time.
 */
package kd.wtc.wtes.business.model.rlva;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public class VaBaseSetPackage extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private String timeCalcType;
    private String halfDayType;
    private boolean containOverTime;

    public VaBaseSetPackage(long id, String number) {
        super(id, number);
    }

    /** From a base-set row: timecalctype, halfdaytype, containovertime. */
    public static VaBaseSetPackage of(DynamicObject row) {
        VaBaseSetPackage baseSet = new VaBaseSetPackage(row.getLong("id"), TimeSeqEntityGenerateUtils.getTimeSeqEntity(row).getNumber());
        baseSet.timeCalcType = row.getString("timecalctype");
        baseSet.halfDayType = row.getString("halfdaytype");
        baseSet.containOverTime = row.getBoolean("containovertime");
        return baseSet;
    }

    public String getTimeCalcType() {
        return timeCalcType;
    }

    public String getHalfDayType() {
        return halfDayType;
    }

    public boolean isContainOverTime() {
        return containOverTime;
    }
}
