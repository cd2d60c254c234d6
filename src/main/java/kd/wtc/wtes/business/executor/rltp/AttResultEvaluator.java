/*
 * Books a shift day's in-shift time by its punches under the matched attendance rule: time the
 * punches cover (or that has no punch exception) to the worked item, late and early time to their
 * items, time missing an in or out punch to the missing item and time of an absent pair to the
 * absence item. Time a leave bill covers is left to the leave steps. One value per item, made from
 * the buckets booked to it; an item the rule leaves empty, or that has no version on the date,
 * books nothing.
 */
package kd.wtc.wtes.business.executor.rltp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.executor.common.InitHelper;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.RawTimeBucket;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.model.rlra.TimeBucketPositionEnum;
import kd.wtc.wtes.business.model.rltp.AttendanceRule;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;
import kd.wtc.wtes.business.util.ContextUtil;

public class AttResultEvaluator implements TieEvaluatorStd {

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context) {
        return doEvaluate(context, context.getDataNodesOfPrevStepExecutor());
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> dataNodes) {
        Map<Long, List<TieDataNodeStd>> bucketsByItem = new LinkedHashMap<>(8);
        Map<Long, AttendanceRule> ruleByItem = new LinkedHashMap<>(8);
        for (TimeBucketStd bucket : RawTimeBucket.cast(dataNodes)) {
            AttendanceRule rule = bucket.getMatchedRule(AttendanceRule.class);
            if (rule == null || bucket.getTimeBucketPosition() != TimeBucketPositionEnum.IN_SHIFT
                    || bucket.getAttendanceBillTag().getVaBillEntryId() != 0L) {
                continue;
            }
            long itemId = itemOf(rule, bucket);
            if (itemId != 0L) {
                bucketsByItem.computeIfAbsent(itemId, k -> new ArrayList<>(4)).add(bucket);
                ruleByItem.put(itemId, rule);
            }
        }
        if (bucketsByItem.isEmpty()) {
            return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO,
                    ResManager.loadKDString("没有出勤相关的时间对。", "AttResultEvaluator_0", "wtc-wtes-business")));
        }
        AttItemSpecData attItemSpecData = ContextUtil.getAttItemSpecData(context);
        ShiftTableSingle shiftTable = ContextUtil.getCurrentShiftTable(context);
        List<AttItemValue> values = new ArrayList<>(bucketsByItem.size());
        for (Map.Entry<Long, List<TieDataNodeStd>> entry : bucketsByItem.entrySet()) {
            AttItemSpec spec = attItemSpecData.getByBidAndDate(entry.getKey(), context.getChainDate());
            if (spec == null) {
                continue;
            }
            int seconds = 0;
            for (TimeBucketStd bucket : RawTimeBucket.cast(entry.getValue())) {
                seconds += bucket.getDurationOfSecond();
            }
            values.add(AttItemValue.builder()
                    .attItemInstance(InitHelper.createAttItem(context.getChainDate(), BigDecimal.valueOf(seconds), shiftTable, spec))
                    .parentDataNodes(entry.getValue())
                    .matchedRule(ruleByItem.get(entry.getKey()))
                    .evaluationRule(entry.getValue().get(0).getEvaluationRule())
                    .build());
        }
        return TieDataResultStd.success(values);
    }

    private static long itemOf(AttendanceRule rule, TimeBucketStd bucket) {
        switch (bucket.getCardExceptionType()) {
            case LATE:
                return rule.getLateItemId();
            case EARLY:
                return rule.getEarlyItemId();
            case MISSING_IN:
            case MISSING_OUT:
                return rule.getMissingItemId();
            case ABSENT:
                return rule.getAbsentItemId();
            default:
                return rule.getWorkItemId();
        }
    }
}
