/*
 * A revision of an attendance record: the file, the item and the revised value, and the revision
 * history entry it comes from.
 */
package kd.wtc.wtes.business.model.attrecordadjust;

import java.math.BigDecimal;

public class AttRecordAdjust {

    private final long attFileBoId;
    private final long attItemId;
    private final BigDecimal value;
    private final long revisionHisId;

    public AttRecordAdjust(long attFileBoId, long attItemId, BigDecimal value, long revisionHisId) {
        this.attFileBoId = attFileBoId;
        this.attItemId = attItemId;
        this.value = value;
        this.revisionHisId = revisionHisId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public long getAttItemId() {
        return attItemId;
    }

    public long getRevisionHisId() {
        return revisionHisId;
    }
}
