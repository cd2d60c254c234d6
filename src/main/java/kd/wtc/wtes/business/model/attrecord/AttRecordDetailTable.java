/*
 * Stored attendance item values indexed by attendance person, own date and attendance item id
 * (payload of ATT_RECORD_DETAIL).
 */
package kd.wtc.wtes.business.model.attrecord;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Map;

public class AttRecordDetailTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attRecordDetailMap;

    public AttRecordDetailTable(Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attRecordDetailMap) {
        this.attRecordDetailMap = attRecordDetailMap;
    }
}
