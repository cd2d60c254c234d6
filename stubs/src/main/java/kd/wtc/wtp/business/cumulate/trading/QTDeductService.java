/*
 * Stand-in for the sibling quota module's QTDeductService: checks that a quota detail line
 * balances, and loads the deduction rules (which quota types a leave type deducts from, in order)
 * of leave bills from entity wtp_qtdeductrule: rows id, vacationtype, entryentity (qttype: the
 * quota type, a reference row or its id, in deduction order).
 */
package kd.wtc.wtp.business.cumulate.trading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtp.business.cumulate.calculate.model.QTDeductRule;
import kd.wtc.wtp.business.cumulate.calculate.model.QTType;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

public final class QTDeductService {
    public static final String ENTITY_DEDUCT_RULE = "wtp_qtdeductrule";

    private QTDeductService() {
    }

    /**
     * True when the line does not balance: its own value differs from usable + used + past +
     * carried-down + settled. For example own 10 with usable 10 balances; own 10 with usable 8 and
     * nothing else does not.
     */
    public static boolean reBalanceDetail(QTLineDetail line) {
        return line.getOwnValue().compareTo(line.getUsableValue().add(line.getUsedValue()).add(line.getPastValue())
                .add(line.getCarryDownedValue()).add(line.getSettlementValue())) != 0;
    }

    /** The rules of the leave types the bills' entries use, by leave type id. */
    public static Map<Long, QTDeductRule> initDeductRule(List<BillApply> bills) {
        Set<Long> vacationTypes = new LinkedHashSet<>();
        for (BillApply bill : bills) {
            for (BillApplyEntry entry : bill.getEntryEntities()) {
                vacationTypes.add(entry.getVacationType());
            }
        }
        Map<Long, QTDeductRule> rules = new LinkedHashMap<>();
        if (vacationTypes.isEmpty()) {
            return rules;
        }
        for (DynamicObject row : EntityStore.query(ENTITY_DEDUCT_RULE, new QFilter("vacationtype", "in", vacationTypes))) {
            List<QTType> order = new ArrayList<>();
            for (DynamicObject entryRow : row.getDynamicObjectCollection("entryentity")) {
                order.add(new QTType(entryRow.getLong("qttype")));
            }
            rules.put(row.getLong("vacationtype"), new QTDeductRule(order));
        }
        return rules;
    }
}
