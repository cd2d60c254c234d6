/*
 * The attendance item versions of a run, by item bid (payload of ATT_ITEM_SPEC).
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

public class AttItemSpecData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Long, TimeSeqBo<AttItemSpec>> bid2SpecBo;

    private AttItemSpecData(Map<Long, TimeSeqBo<AttItemSpec>> bid2SpecBo) {
        this.bid2SpecBo = bid2SpecBo;
    }

    public static AttItemSpecData of(List<TimeSeqBo<AttItemSpec>> attItemSpecBoList) {
        Map<Long, TimeSeqBo<AttItemSpec>> map = new HashMap<>(attItemSpecBoList.size() * 2);
        for (TimeSeqBo<AttItemSpec> bo : attItemSpecBoList) {
            map.put(bo.getBid(), bo);
        }
        return new AttItemSpecData(map);
    }

    /** The item version valid on the date, or null when the item or a version for the date is missing. */
    public AttItemSpec getByBidAndDate(long bid, LocalDate date) {
        TimeSeqBo<AttItemSpec> bo = bid2SpecBo.get(bid);
        return bo == null ? null : bo.getVersionByDate(date);
    }
}
