/*
 * The bill time buckets of the run, by bill entry id and by attendance person id and day.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class AttBillTimeBucketData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, AttBillTimeBucket> btbId2Btb;
    private final Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> attPersonId2DailyBtb;

    public AttBillTimeBucketData(Map<Long, AttBillTimeBucket> btbId2Btb,
            Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> attPersonId2DailyBtb) {
        this.btbId2Btb = btbId2Btb;
        this.attPersonId2DailyBtb = attPersonId2DailyBtb;
    }

    /** Bill entry id -> bucket. */
    public Map<Long, AttBillTimeBucket> getBtbId2Btb() {
        return btbId2Btb;
    }

    /** Attendance person id -> day -> the person's buckets of that day. */
    public Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> getAttPersonId2DailyBtb() {
        return attPersonId2DailyBtb;
    }

    /** The bucket of the bill entry, or null. */
    public AttBillTimeBucket getBillTimeBucketById(long id) {
        return btbId2Btb.get(id);
    }

    @Override
    public String toString() {
        return "AttBillTimeBucketData" + attPersonId2DailyBtb;
    }
}
