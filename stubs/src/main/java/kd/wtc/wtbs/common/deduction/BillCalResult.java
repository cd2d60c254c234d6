/*
 * Stand-in for the sibling module's BillCalResult: what a batch bill calculation gives back, the
 * calculated bills and, per attendance file BoId, why the file's bills could not be calculated
 * (a map callers may add to).
 */
package kd.wtc.wtbs.common.deduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillCalResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> calcBillApplies = new ArrayList<>();
    private final Map<Long, String> failAttFileMap = new HashMap<>();

    public List<T> getCalcBillApplies() {
        return calcBillApplies;
    }

    public void setCalcBillApplies(List<T> calcBillApplies) {
        this.calcBillApplies = calcBillApplies;
    }

    public Map<Long, String> getFailAttFileMap() {
        return failAttFileMap;
    }
}
