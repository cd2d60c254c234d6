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

    private final long id;
    private final long vacationTypeId;
    private final List<QTType> deductOrder;

    public QTDeductRule(long id, long vacationTypeId, List<QTType> deductOrder) {
        this.id = id;
        this.vacationTypeId = vacationTypeId;
        this.deductOrder = deductOrder == null ? new ArrayList<>() : deductOrder;
    }

    public long getId() {
        return id;
    }

    public long getVacationTypeId() {
        return vacationTypeId;
    }

    public List<QTType> getDeductOrder() {
        return deductOrder;
    }

    @Override
    public String toString() {
        return "QTDeductRule{id=" + id + ", vacationType=" + vacationTypeId + ", order=" + deductOrder + '}';
    }
}
