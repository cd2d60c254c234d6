/*
 * Stand-in for the sibling quota module's QTDeductRule: for one leave type, the quota types a leave
 * bill deducts from, in deduction order (a row of entity wtp_qtdeductrule with its entry rows).
 */
package kd.wtc.wtp.business.cumulate.calculate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QTDeductRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<QTType> deductOrder;

    public QTDeductRule(List<QTType> deductOrder) {
        this.deductOrder = deductOrder == null ? new ArrayList<>() : deductOrder;
    }

    public List<QTType> getDeductOrder() {
        return deductOrder;
    }

    @Override
    public String toString() {
        return "QTDeductRule{order=" + deductOrder + '}';
    }
}
