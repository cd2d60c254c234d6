/*
 * Rounds leave durations in an evaluation chain step. The one-argument doEvaluate checks the
 * context for leave time buckets and takes the previous step's data nodes, then hands them to the
 * two-argument overload. That overload reads the shift spec, attendance file, round rule map and
 * item spec data from the context, and it rounds only when the file has a leave package for the
 * chain date. dealRound groups the nodes by their matched leave calculation rule and totals each
 * group's seconds. It then emits either a rounded item plus a difference item, or unchanged copies
 * of every instance; any other outcome returns an exclusion carrying an info message.
 */
package kd.wtc.wtes.business.executor.rlva;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.enums.overwork.OverworkAttendanceEnum;
import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.VaAttPackage;
import kd.wtc.wtes.business.model.rlva.VaCalculateRule;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNode;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.business.util.RoundRuleService;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 舍入规则计算
 */
public class VaRoundEvaluator implements TieEvaluatorStd {
    private static final Log LOG = LogFactory.getLog(VaRoundEvaluator.class);

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context) {
        // The guard keeps the bucket count from being computed when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("进入休假舍入规则计算逻辑{}", context.getRawTimeBuckets().size());
        }
        // When the helper finds no leave buckets, the step is excluded with an info message and
        // the round logic never runs.
        if (VaCalHelper.checkEmpty(context)) {
            return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO, ResManager.loadKDString("没有休假相关的时间对。", "VaRoundEvaluator_0", "wtc-wtes-business")));
        }
        // The previous executor's output nodes are the only input this step rounds.
        return doEvaluate(context, context.getDataNodesOfPrevStepExecutor());
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> prevStepDataNodes) {
        // A null or empty input list gives the same exclusion as the context check, so callers of
        // this overload need not check it first.
        if (CollectionUtils.isEmpty(prevStepDataNodes)) {
            return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO, ResManager.loadKDString("没有休假相关的时间对。", "VaRoundEvaluator_0", "wtc-wtes-business")));
        }
        // 1.获取入参数据
        LocalDate chainDate = context.getChainDate();
        long attPersonId = context.getAttPersonId();

        ShiftSpec shiftSpec = ContextUtil.getShiftSpec(context);
        AttFileModel attFileModel = ContextUtil.getCurrentAttFile(context);
        // The leave package is looked up for the chain date alone; without one nothing is rounded
        // and the step is excluded.
        VaAttPackage attVaPackage = attFileModel.getAttVaPackage(chainDate);
        Map<Long, RoundWrapper> roundWrapperMap = ContextUtil.getRoundWrapperMap(context);
        AttItemSpecData attItemSpecData = ContextUtil.getAttItemSpecData(context);

        if (attVaPackage != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("休假舍入规则计算逻辑,入参时间对{},核算人{},核算时间{}", prevStepDataNodes.toString(), attPersonId, chainDate);
            }
            // Every input node passes through dealRound, so the returned list replaces the
            // previous step's nodes.
            List<TieDataNode> timeBuckets = dealRound(chainDate, prevStepDataNodes, roundWrapperMap, attItemSpecData, shiftSpec);
            if (LOG.isDebugEnabled()) {
                LOG.debug("休假舍入规则计算逻辑结束，返回时间对{},核算人{},核算时间{}", timeBuckets.toString(), attPersonId, chainDate);
            }
            return TieDataResultStd.success(timeBuckets);
        }
        return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO, ResManager.loadKDString("没有休假相关的时间对。", "VaRoundEvaluator_0", "wtc-wtes-business")));
    }

    /**
     * 舍入规则计算逻辑
     *
     * @param chainDate        日期
     * @param rawTimeBucket    休假时间对
     * @param roundWrapperMap  休假舍入规则
     * @param attItemSpecData  项目明细规格数据缓存
     * @param shiftSpec        工作日历和班次信息
     * @return 舍入后的时间对
     */
    public List<TieDataNode> dealRound(LocalDate chainDate, List<TieDataNodeStd> rawTimeBucket, Map<Long, RoundWrapper> roundWrapperMap,
                                        AttItemSpecData attItemSpecData, ShiftSpec shiftSpec) {
        List<TieDataNode> result = Lists.newArrayListWithExpectedSize(16);
        // 根据休假计算规则分组; nodes without a matched rule form a group under the null key
        Map<VaCalculateRule, List<TieDataNodeStd>> ruleTimeBucket = new HashMap<>(16);
        rawTimeBucket.forEach(std -> ruleTimeBucket.computeIfAbsent(std.getMatchedRule(VaCalculateRule.class), key -> new ArrayList<>()).add(std));
        if (LOG.isDebugEnabled()) {
            LOG.debug("舍入规则处理开始,舍入规则分组的时间对={}", ruleTimeBucket.size());
        }
        // The map is empty only when the input list is empty.
        if (CollectionUtils.isEmpty(ruleTimeBucket)) {
            return result;
        }
        for (Map.Entry<VaCalculateRule, List<TieDataNodeStd>> entry : ruleTimeBucket.entrySet()) {
            VaCalculateRule vaCalculateRule = entry.getKey();
            List<TieDataNodeStd> groupNodes = entry.getValue();
            // Each group restarts at zero, and a node with no item instances adds zero through
            // orElse.
            BigDecimal sumSeconds = BigDecimal.ZERO;
            for (TieDataNodeStd timeBucketStd : groupNodes) {
                List<AttItemInstance> attItemInstances = timeBucketStd.getAttItemInstances();
                sumSeconds = sumSeconds.add(attItemInstances.stream().map(AttItemInstance::getSecondDecimal).reduce(BigDecimal::add).orElse(BigDecimal.ZERO));
            }
            // 休假舍入逻辑
            if (vaCalculateRule != null) {
                // Wrappers are keyed by the rule's round rule id; with no wrapper, the group falls
                // through to the per-instance copy below.
                RoundWrapper roundWrapper = roundWrapperMap.get(vaCalculateRule.getRoundRuleId());
                if (roundWrapper != null) {
                    // The output item is the rule's rounding attendance item as it applies on the
                    // chain date, not the items of the source instances; RoundRuleService then
                    // rounds the summed seconds and the shift spec converts the result to days.
                    AttItemSpec attItemSpec = attItemSpecData.getByBidAndDate(vaCalculateRule.getRoundAttId(), chainDate);
                    //基于秒计算的结果
                    BigDecimal roundSeconds = RoundRuleService.roundValue(roundWrapper, sumSeconds, attItemSpec, shiftSpec);
                    //基于天计算的结果
                    BigDecimal roundDays = shiftSpec.secondsToDays(roundSeconds);
                    // Both second fields of the new instance hold the rounded seconds.
                    AttItemInstance newItemInstance = new AttItemInstance(attItemSpec, roundSeconds, roundDays, roundSeconds, null);
                    // The evaluation rule names the round rule record, so both items created for
                    // this group trace to the rounding rule and not to the leave rule.
                    EvaluationRuleModel evaluationRule = EvaluationRuleModel.of(vaCalculateRule.getRoundRuleId(), "wtbd_roundrule");
                    // Every node in the group becomes a parent of the single rounded item, keeping
                    // the link from the one output back to all of its sources.
                    AttItemValue attItemValue = AttItemValue.builder()
                            .parentDataNodes(new ArrayList<>(entry.getValue()))
                            .attItemInstance(newItemInstance)
                            .matchedRule(entry.getKey())
                            .evaluationRule(evaluationRule).build();
                    result.add(attItemValue);

                    //如果舍入前时长不等于舍入后时长，那就需要生成另一个休假舍入差异项目明细。
                    BigDecimal roundedValueSeconds = sumSeconds.subtract(roundSeconds);
                    // The difference is the original total minus the rounded total: 4500s rounded
                    // down to 3600s gives +900s, and 4500s rounded up to 5400s gives -900s.
                    BigDecimal roundedValueDays = shiftSpec.secondsToDays(roundedValueSeconds);
                    // With no difference only the rounded item is emitted.
                    if (roundedValueSeconds.compareTo(BigDecimal.ZERO) == 0) {
                        //舍入差异为0，则无需生成另外的项目明细
                        continue;
                    }
                    // The difference is booked to the fixed leave-rounded-difference item, looked
                    // up by its bid for the chain date.
                    AttItemSpec roundedAttItemSpec = attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.VA_ROUNDED_DIFF.getBid(), chainDate);
                    AttItemInstance roundedItemInstance = new AttItemInstance(roundedAttItemSpec, roundedValueSeconds, roundedValueDays, roundedValueSeconds, null);
                    // The difference item shares the parents, matched rule and evaluation rule of
                    // the rounded item.
                    AttItemValue differenceValue = AttItemValue.builder()
                            .parentDataNodes(new ArrayList<>(entry.getValue()))
                            .attItemInstance(roundedItemInstance)
                            .matchedRule(entry.getKey())
                            .evaluationRule(evaluationRule).build();
                    result.add(differenceValue);
                    // Skipping the copy loop keeps the group from also emitting its unrounded
                    // instances.
                    continue;
                }

                // 未关联舍入规则时为每条项目实例生成一条时间对
                for (TieDataNodeStd timeBucketStd : groupNodes) {
                    // Without a round rule, the summed seconds go unused and each source instance
                    // is copied one for one, keeping its own spec, seconds and days.
                    List<AttItemInstance> attItemInstances = timeBucketStd.getAttItemInstances();
                    for (AttItemInstance attItemInstance : attItemInstances) {
                        AttItemSpec attItemSpec = attItemInstance.getAttItemSpec();
                        AttItemInstance newItemInstance = new AttItemInstance(attItemSpec, attItemInstance.getSecondDecimal(),
                                attItemInstance.getDay(), attItemInstance.getSecondDecimal(), null);
                        // Here the evaluation rule points at the leave calculation rule itself,
                        // since no rounding rule was applied.
                        EvaluationRuleModel evaluationRule = EvaluationRuleModel.of(entry.getKey().getId(), "wtp_varule");
                        AttItemValue copy = AttItemValue.builder()
                                .parentDataNodes(new ArrayList<>(entry.getValue()))
                                .attItemInstance(newItemInstance)
                                .matchedRule(entry.getKey())
                                .evaluationRule(evaluationRule).build();
                        result.add(copy);
                    }
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("舍入规则处理结束....");
        }
        // Rounded groups add one or two nodes each and copied groups add one node per instance.
        return result;
    }

}
