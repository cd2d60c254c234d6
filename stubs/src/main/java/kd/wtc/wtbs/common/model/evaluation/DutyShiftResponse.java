/* Stand-in for the sibling module's duty-shift query result: the duty shifts grouped by attendance person id. */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DutyShiftResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<Long, List<DutyShift>> dutyShiftMap = new HashMap<>();

    public DutyShiftResponse(Map<Long, List<DutyShift>> dutyShiftMap) {
        this.dutyShiftMap = dutyShiftMap;
    }

    public Map<Long, List<DutyShift>> getDutyShiftMap() {
        return dutyShiftMap;
    }
}
