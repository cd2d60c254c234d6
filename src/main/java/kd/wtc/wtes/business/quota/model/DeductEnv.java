/*
 * The deduction-chain environment of a quota run (payload of QT_DEDUCT_CHAIN_EVN): per attendance
 * file bo the calculated leave bills, their deduction records and the quota lines they may use,
 * the files that failed, the deduction rules, the bills deducted twice, the records of lines to
 * repair, and the attendance item version -> bo map. initLineUseDateRange derives, per file bo,
 * the span its lines can be used in. An environment built outside deduct-chain mode holds only
 * empty maps.
 */
package kd.wtc.wtes.business.quota.model;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtp.business.cumulate.calculate.model.QTDeductRule;
import kd.wtc.wtp.business.cumulate.trading.DateRange;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillDeal;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * 额度扣减链计算环境
 */
public class DeductEnv {

    private Map<Long, Long> itemVid2ItemBoIdMap = Collections.emptyMap();

    private Map<Long, String> failAttFileBoMap = Collections.emptyMap();

    private Map<Long, List<BillApply>> fileBo2BillMap = Collections.emptyMap();

    private Map<Long, QTDeductRule> deductRuleMap = Collections.emptyMap();

    private Map<Long, List<QTBillDeal>> fileBo2BillDealMap = Collections.emptyMap();

    private Set<Long> billSetExistRepeatBillDeal = Collections.emptySet();

    private Map<Long, List<QTBillDeal>> useToRepairLineBDMap = Collections.emptyMap();

    private Map<Long, List<QTLineDetail>> fileBo2LineMap = Collections.emptyMap();

    private Map<Long, DateRange> fileBo2LineUseDateRange = Collections.emptyMap();

    /**
     * Per file bo, from the earliest use start to the latest use end of its lines; lines missing
     * either date are left out, and a bo without dated lines gets no range.
     */
    public void initLineUseDateRange() {
        Map<Long, DateRange> ranges = new HashMap<>(fileBo2LineMap.size());
        for (Map.Entry<Long, List<QTLineDetail>> entry : fileBo2LineMap.entrySet()) {
            Date min = null;
            Date max = null;
            for (QTLineDetail line : entry.getValue()) {
                if (line.getUseStartDate() == null || line.getUseEndDate() == null) {
                    continue;
                }
                min = min == null || line.getUseStartDate().before(min) ? line.getUseStartDate() : min;
                max = max == null || line.getUseEndDate().after(max) ? line.getUseEndDate() : max;
            }
            if (min != null) {
                ranges.put(entry.getKey(), DateRange.range(min, max));
            }
        }
        this.fileBo2LineUseDateRange = ranges;
    }

    public void setItemVid2ItemBoIdMap(Map<Long, Long> itemVid2ItemBoIdMap) {
        this.itemVid2ItemBoIdMap = nz(itemVid2ItemBoIdMap);
    }

    public void setFailAttFileBoMap(Map<Long, String> failAttFileBoMap) {
        this.failAttFileBoMap = nz(failAttFileBoMap);
    }

    public Map<Long, List<BillApply>> getFileBo2BillMap() {
        return fileBo2BillMap;
    }

    public void setFileBo2BillMap(Map<Long, List<BillApply>> fileBo2BillMap) {
        this.fileBo2BillMap = nz(fileBo2BillMap);
    }

    public void setDeductRuleMap(Map<Long, QTDeductRule> deductRuleMap) {
        this.deductRuleMap = nz(deductRuleMap);
    }

    public void setFileBo2BillDealMap(Map<Long, List<QTBillDeal>> fileBo2BillDealMap) {
        this.fileBo2BillDealMap = nz(fileBo2BillDealMap);
    }

    public void setBillSetExistRepeatBillDeal(Set<Long> billSetExistRepeatBillDeal) {
        this.billSetExistRepeatBillDeal = billSetExistRepeatBillDeal == null ? Collections.emptySet() : billSetExistRepeatBillDeal;
    }

    public void setUseToRepairLineBDMap(Map<Long, List<QTBillDeal>> useToRepairLineBDMap) {
        this.useToRepairLineBDMap = nz(useToRepairLineBDMap);
    }

    public void setFileBo2LineMap(Map<Long, List<QTLineDetail>> fileBo2LineMap) {
        this.fileBo2LineMap = nz(fileBo2LineMap);
    }

    private static <K, V> Map<K, V> nz(Map<K, V> map) {
        return map == null ? Collections.emptyMap() : map;
    }

    @Override
    public String toString() {
        return "DeductEnv{bills=" + fileBo2BillMap + ", fail=" + failAttFileBoMap + ", deals=" + fileBo2BillDealMap
                + ", rules=" + deductRuleMap + ", repeat=" + billSetExistRepeatBillDeal + ", lines=" + fileBo2LineMap
                + ", itemVid2Bo=" + itemVid2ItemBoIdMap + '}';
    }
}
