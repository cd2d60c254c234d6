/*
 * Stand-in for the sibling quota module's DetailLogicKey: the logical key of a group of quota
 * detail lines (attendance file bo, quota type, cycle set, period index); getIndexKey joins the
 * four with "_" and names the group's context variables.
 */
package kd.wtc.wtp.business.cumulate.trading.model;

import java.io.Serializable;
import java.util.Objects;

public class DetailLogicKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long attFileBoId;
    private final long qtTypeId;
    private final long cycleId;
    private final int cycleIndex;

    public DetailLogicKey(long attFileBoId, long qtTypeId, long cycleId, int cycleIndex) {
        this.attFileBoId = attFileBoId;
        this.qtTypeId = qtTypeId;
        this.cycleId = cycleId;
        this.cycleIndex = cycleIndex;
    }

    /** For example file 100, quota type 5, cycle set 7, period 2 give "100_5_7_2". */
    public static String getIndexKey(long attFileBoId, long qtTypeId, long cycleId, int cycleIndex) {
        return attFileBoId + "_" + qtTypeId + "_" + cycleId + "_" + cycleIndex;
    }

    public String getIndexKey() {
        return getIndexKey(attFileBoId, qtTypeId, cycleId, cycleIndex);
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public long getQtTypeId() {
        return qtTypeId;
    }

    public long getCycleId() {
        return cycleId;
    }

    public int getCycleIndex() {
        return cycleIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DetailLogicKey)) {
            return false;
        }
        DetailLogicKey other = (DetailLogicKey) o;
        return attFileBoId == other.attFileBoId && qtTypeId == other.qtTypeId && cycleId == other.cycleId
                && cycleIndex == other.cycleIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(attFileBoId, qtTypeId, cycleId, cycleIndex);
    }

    @Override
    public String toString() {
        return getIndexKey();
    }
}
