/*
 * Wraps a map from shift id to its time-sequenced versions and resolves the ShiftSpec in effect on
 * a given date.
 */
package kd.wtc.wtes.business.model;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

public class ShiftSpecData {

    private Map<Long,TimeSeqBo<ShiftSpec>> timeSeqBoMap;

    public ShiftSpecData( Map<Long,TimeSeqBo<ShiftSpec>> timeSeqBoMap){
        this.timeSeqBoMap = timeSeqBoMap;
    }
    public static ShiftSpecData of( Map<Long,TimeSeqBo<ShiftSpec>> timeSeqBoMap){
        return new ShiftSpecData(timeSeqBoMap);
    }

    /**
     * Creates an empty map with capacity 16 when none was supplied, so getShift never dereferences
     * a null map.
     */
    public Map<Long, TimeSeqBo<ShiftSpec>> getTimeSeqBoMap() {
        if(timeSeqBoMap == null){
            timeSeqBoMap = new HashMap<>(16);
        }
        return timeSeqBoMap;
    }

    /**
     * An unknown shiftBid returns null rather than throwing.
     */
    public ShiftSpec getShift(long shiftBid , LocalDate localDate){
        TimeSeqBo<ShiftSpec> shiftSpecTimeSeqBo = getTimeSeqBoMap().get(shiftBid);
        return shiftSpecTimeSeqBo !=null ? shiftSpecTimeSeqBo.getVersionByDate(localDate) : null;
    }
}
