/*
 * The effective-person records of a quota run (payload of EFF_ATT_PERINFO), by person bid.
 */
package kd.wtc.wtes.business.model.attendperson;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class EffectAttendPersonData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, EffectAttendPersonInfo> effectAttendPersonInfoMap;

    public EffectAttendPersonData(Map<Long, EffectAttendPersonInfo> effectAttendPersonInfoMap) {
        this.effectAttendPersonInfoMap = effectAttendPersonInfoMap == null ? Collections.emptyMap() : effectAttendPersonInfoMap;
    }

    /** Person bid -> the person's record. */
    public Map<Long, EffectAttendPersonInfo> getEffectAttendPersonInfoMap() {
        return effectAttendPersonInfoMap;
    }

    @Override
    public String toString() {
        return "EffectAttendPersonData" + effectAttendPersonInfoMap;
    }
}
