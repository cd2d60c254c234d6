/*
 * The bill that covers a time bucket: its category ("VA" leave, "OT" overtime, ...; "NONE" when no
 * bill covers it) and the id of the bill's time bucket (the bill entry), kept as the leave entry id
 * or the overtime bill id by category.
 */
package kd.wtc.wtes.business.model.rlra;

import java.io.Serializable;

public final class AttendanceBillTag implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final AttendanceBillTag NONE = new AttendanceBillTag("NONE", 0L);

    private final String status;
    private final long billTimeBucketId;

    private AttendanceBillTag(String status, long billTimeBucketId) {
        this.status = status;
        this.billTimeBucketId = billTimeBucketId;
    }

    public static AttendanceBillTag of(String billTypeBig, long billTimeBucketId) {
        return new AttendanceBillTag(billTypeBig, billTimeBucketId);
    }

    public String getStatus() {
        return status;
    }

    public long getVaBillEntryId() {
        return "VA".equals(status) ? billTimeBucketId : 0L;
    }

    public long getOtBillId() {
        return "OT".equals(status) ? billTimeBucketId : 0L;
    }

    @Override
    public String toString() {
        return this == NONE ? status : status + "#" + billTimeBucketId;
    }
}
