/*
 * Stored attendance item values indexed by attendance person, own date and attendance item id
 * (payload of ATT_RECORD_DETAIL).
 */
package kd.wtc.wtes.business.model.attrecord;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

public class AttRecordDetailTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attRecordDetailMap;

    public AttRecordDetailTable(Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attRecordDetailMap) {
        this.attRecordDetailMap = attRecordDetailMap;
    }

    public Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> getAttRecordDetailMap() {
        return attRecordDetailMap;
    }

    /** The item values of the person on the date; empty when none are stored. */
    public Map<Long, AttRecordDetailSingle> getByAttPersonIdAndDate(long attPersonId, LocalDate ownDate) {
        Map<LocalDate, Map<Long, AttRecordDetailSingle>> dateMap = attRecordDetailMap.get(attPersonId);
        return dateMap == null ? Collections.emptyMap() : dateMap.getOrDefault(ownDate, Collections.emptyMap());
    }
}
