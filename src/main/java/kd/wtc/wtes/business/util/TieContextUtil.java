/*
 * Sums the attendance item amounts of a set of nodes: one value per item, whose seconds and item
 * value are the sums, whose days come from the shift (the summed days without one) and whose
 * parents are the nodes that carry the item.
 */
package kd.wtc.wtes.business.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

/**
 * Holds only static helpers; the private constructor keeps it from being created.
 */
public final class TieContextUtil {

    private TieContextUtil() {
    }

    /**
     * Groups the instances of every node by item bid, keeping the order in which bids are first
     * seen, then builds one summed instance per bid; the returned map keeps that same order.
     */
    public static Map<Long, AttItemValue> getAllHandleResultAttItemValue(List<TieDataNodeStd> dataNodes, ShiftSpec shiftSpec) {
        Map<Long, List<AttItemInstance>> byItem = new LinkedHashMap<>(16);
        Map<Long, List<TieDataNodeStd>> parents = new LinkedHashMap<>(16);
        // A null node list is read as empty, so the result is an empty map.
        for (TieDataNodeStd node : dataNodes == null ? new ArrayList<TieDataNodeStd>() : dataNodes) {
            for (AttItemInstance instance : node.getAttItemInstances()) {
                // An instance without a spec has no bid to group by, so it is left out of every
                // sum and adds no parent.
                if (instance.getAttItemSpec() == null) {
                    continue;
                }
                Long bid = instance.getAttItemSpec().getBid();
                byItem.computeIfAbsent(bid, k -> new ArrayList<>(4)).add(instance);
                List<TieDataNodeStd> itemParents = parents.computeIfAbsent(bid, k -> new ArrayList<>(4));
                // A node holding several instances of one item is listed only once as its parent;
                // contains compares with the node's equals.
                if (!itemParents.contains(node)) {
                    itemParents.add(node);
                }
            }
        }
        Map<Long, AttItemValue> result = new LinkedHashMap<>(byItem.size() * 2);
        for (Map.Entry<Long, List<AttItemInstance>> entry : byItem.entrySet()) {
            BigDecimal seconds = BigDecimal.ZERO;
            BigDecimal days = BigDecimal.ZERO;
            BigDecimal value = null;
            for (AttItemInstance instance : entry.getValue()) {
                seconds = seconds.add(nz(instance.getSecondDecimal()));
                days = days.add(nz(instance.getDay()));
                // value stays null until some instance carries an item value, and null values are
                // skipped. For example, values null, 2 and 3 give 5, while all nulls give null
                // rather than zero.
                value = instance.getItemValue() == null ? value : nz(value).add(instance.getItemValue());
            }
            // With a shift, days are worked out again from the summed seconds, and the instances'
            // own days are ignored; without a shift, days are their plain sum.
            BigDecimal day = shiftSpec == null ? days : shiftSpec.secondsToDays(seconds);
            // Every instance in the group has the same bid, so the first one's spec stands for the
            // whole group.
            AttItemInstance sum = new AttItemInstance(entry.getValue().get(0).getAttItemSpec(), seconds, day, value, null);
            result.put(entry.getKey(), AttItemValue.builder().attItemInstance(sum).parentDataNodes(parents.get(entry.getKey())).build());
        }
        return result;
    }

    private static BigDecimal nz(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
