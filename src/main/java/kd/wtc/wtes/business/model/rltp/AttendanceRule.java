/*
 * One version of an attendance rule (scene tp; entity wtp_attendancerule):
 * the items a shift day's time is booked to by its punches - worked time, late arrival,
 * early departure, time without an in or out punch, and absence. A row holds workitem, lateitem,
 * earlyitem, missingitem and absentitem (references) besides the time-sequence fields; an item left
 * empty books nothing.
 */
package kd.wtc.wtes.business.model.rltp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public class AttendanceRule extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY = "wtp_attendancerule";

    private final long workItemId;
    private final long lateItemId;
    private final long earlyItemId;
    private final long missingItemId;
    private final long absentItemId;

    public AttendanceRule(DynamicObject row) {
        super(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row));
        workItemId = row.getLong("workitem.id");
        lateItemId = row.getLong("lateitem.id");
        earlyItemId = row.getLong("earlyitem.id");
        missingItemId = row.getLong("missingitem.id");
        absentItemId = row.getLong("absentitem.id");
    }

    public long getWorkItemId() {
        return workItemId;
    }

    public long getLateItemId() {
        return lateItemId;
    }

    public long getEarlyItemId() {
        return earlyItemId;
    }

    public long getMissingItemId() {
        return missingItemId;
    }

    public long getAbsentItemId() {
        return absentItemId;
    }
}
