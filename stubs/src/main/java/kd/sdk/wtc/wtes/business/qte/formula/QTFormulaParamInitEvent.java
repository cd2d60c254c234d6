/* Stand-in for the SDK's quota formula parameter event: the run's file BoIds, quota type ids, cycle set ids and period indexes, and the parameters for the run's formulas, which stay null here (nothing sets them). */
package kd.sdk.wtc.wtes.business.qte.formula;

import java.util.Set;

public class QTFormulaParamInitEvent {

    private final Set<Long> attFileBoIds;
    private final Set<Long> qtTypeIds;
    private final Set<Long> cycleIds;
    private final Set<Integer> cycleIndexes;
    private Object result;

    public QTFormulaParamInitEvent(Set<Long> attFileBoIds, Set<Long> qtTypeIds, Set<Long> cycleIds, Set<Integer> cycleIndexes) {
        this.attFileBoIds = attFileBoIds;
        this.qtTypeIds = qtTypeIds;
        this.cycleIds = cycleIds;
        this.cycleIndexes = cycleIndexes;
    }

    public Object getResult() {
        return result;
    }
}
