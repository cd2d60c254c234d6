/* Stand-in for the sibling module's shift service: the standard working time of a shift row (wtbd_shift), in seconds, summed over its entry rows (entryentity) that are not breaks. */
package kd.wtc.wtbs.business.shift;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.shift.RefDateType;

public class ShiftService {
    private static final ShiftService INSTANCE = new ShiftService();
    /** Code of a break session in an entry row's outworktype. */
    private static final String BREAK = "2";
    private static final int SECONDS_OF_DAY = 86400;

    public static ShiftService getInstance() {
        return INSTANCE;
    }

    /**
     * Each entry row spans shiftstartdate..shiftenddate (seconds of day) on its reference days
     * (refstartday, refendday); an off shift has no standard time.
     */
    public Integer getStandardTime(DynamicObject shift) {
        if ("1".equals(shift.getString("isoff"))) {
            return 0;
        }
        int total = 0;
        for (DynamicObject entry : shift.getDynamicObjectCollection("entryentity")) {
            String type = entry.getString("outworktype");
            if (BREAK.equals(type) || "BREAK".equalsIgnoreCase(type)) {
                continue;
            }
            int start = entry.getInt("shiftstartdate") + offset(entry.getString("refstartday"));
            int end = entry.getInt("shiftenddate") + offset(entry.getString("refendday"));
            total += end - start;
        }
        return total;
    }

    private static int offset(String refDay) {
        RefDateType type = RefDateType.from(refDay);
        return type == null ? 0 : type.getRefIndex() * SECONDS_OF_DAY;
    }
}
