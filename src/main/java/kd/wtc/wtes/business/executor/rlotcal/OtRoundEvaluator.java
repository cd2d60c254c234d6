/*
 * Turns overtime seconds into rounded overtime item values for one chain step. Data nodes are
 * grouped by matched rule, and their item instances are flattened into seconds that keep the
 * node's rule and evaluation rule. Per rule, the seconds are summed and rounded when the
 * compensation config names a rounding rule, and any remainder is booked to the invalid overtime
 * item. The values from OtExtHelper.afterExecOvertime are appended to the result. attPersonId,
 * chainDate, ruleConfig, context and attItemSpecData are inherited fields read here.
 */
package kd.wtc.wtes.business.executor.rlotcal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtbs.common.enums.overwork.OverworkAttendanceEnum;
import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.model.rlotcal.OtRuleCalConfig;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.business.util.RoundRuleService;

public class OtRoundEvaluator extends OtCommonEvaluator implements TieEvaluatorStd {

    /**
     * The logger is created with OtCommonEvaluator's class, so these entries log under that class
     * name.
     */
    private static final Log LOG = LogFactory.getLog(OtCommonEvaluator.class);

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context) {
        return super.evaluate(context, this);
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> tieDataNodeStdList) {

        TieDataResultStd tieDataResultStd = beforeEvaluator(context, tieDataNodeStdList);
        // A non-null result from beforeEvaluator ends the evaluation and is returned unchanged.
        if (tieDataResultStd != null) {
            return tieDataResultStd;
        }

        // This grouping is used only to attach parent nodes: every value produced for a rule gets
        // all nodes that matched that rule.
        Map<IEntity, List<TieDataNodeStd>> ruleToDataNodes = tieDataNodeStdList.stream()
            .collect(Collectors.groupingBy(TieDataNodeStd::getMatchedRule));


        if (LOG.isDebugEnabled()) {
            LOG.debug("attPersonId={},chainDate={}", attPersonId, chainDate);
        }


        // Flatten all item instances of the data nodes, keeping their matched rule
        List<AttItem> attItems = new ArrayList<>();
        for (TieDataNodeStd dataNodeStd : tieDataNodeStdList) {
            // Each instance contributes its second decimal, and all instances of one node share
            // that node's matched rule and evaluation rule.
            attItems.addAll(dataNodeStd.getAttItemInstances().stream()
                .map(atti -> new AttItem(atti.getSecondDecimal(), dataNodeStd.getMatchedRule(), dataNodeStd.getEvaluationRule()))
                .collect(Collectors.toList()));
        }

        // Regrouping by rule lets seconds from several nodes of the same rule be summed and
        // rounded once, instead of per node.
        Map<IEntity, List<AttItem>> ruleToItems = attItems.stream().collect(Collectors.groupingBy(AttItem::getRule));

        List<AttItemValue> allAttItemVal = new ArrayList<>(10);

        // Merge and round the items per matched rule
        for (Map.Entry<IEntity, List<AttItem>> ruleEntry : ruleToItems.entrySet()) {

            List<AttItemValue> attItemValueList = mergeAttItemsToAttItemValues(ruleEntry.getKey(), ruleEntry.getValue());

            for (AttItemValue attItemValue : attItemValueList) {
                // All values of one rule share the same parent node list.
                attItemValue.setParentDataNodes(ruleToDataNodes.get(ruleEntry.getKey()));
            }

            allAttItemVal.addAll(attItemValueList);
        }

        // The extension values are appended after the rounded values in the same returned list.
        List<AttItemValue> attItemValues = OtExtHelper.afterExecOvertime(context, allAttItemVal, ruleConfig);
        allAttItemVal.addAll(attItemValues);

        return TieDataResultStd.success(allAttItemVal);
    }

    /**
     * Sums the seconds of the given items, applies the rounding rule of the rule config if set,
     * and books any rounded-off remainder as invalid overtime.
     */
    private List<AttItemValue> mergeAttItemsToAttItemValues(IEntity rule, List<AttItem> attItems) {

        // Every matched rule must be an OtRuleCalConfig, or this cast throws ClassCastException.
        OtRuleCalConfig otRuleCalConfig = (OtRuleCalConfig) rule;

        BigDecimal totalDeductionSecResult = BigDecimal.ZERO;
        BigDecimal totalSec = BigDecimal.ZERO;
        for (AttItem attItem : attItems) {
            totalSec = totalSec.add(attItem.getSeconds());
        }

        BigDecimal roundSecResult;
        Long roundRule = otRuleCalConfig.getMatchOtRuleCalCompenConfig().getBfroundingRule();
        // A null or zero rounding rule means no rounding: the total passes through unchanged and
        // no invalid remainder is booked.
        if (roundRule != null && !roundRule.equals(0L)) {

            List<AttItemSpec> specs = genAttItemSpec(otRuleCalConfig.getMatchOtRuleCalCompenConfig().getResultPrjSet());
            // When the result set yields no spec, this rule produces no values at all, not even
            // unrounded ones.
            if (WTCCollections.isEmpty(specs)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("otRuleCalConfig.getResultPrjSet():{}", otRuleCalConfig.getMatchOtRuleCalCompenConfig().getResultPrjSet());
                }
                return Lists.newArrayList();
            }
            // Only the first spec drives rounding, even if the result set holds several items.
            AttItemSpec roundSpec = specs.get(0);

            Map<Long, RoundWrapper> roundWrapperMap = ContextUtil.getRoundWrapperMap(context);
            RoundWrapper roundWrapper = roundWrapperMap.get(otRuleCalConfig.getMatchOtRuleCalCompenConfig().getBfroundingRule());
            roundSecResult = RoundRuleService.roundValue(roundWrapper, totalSec, roundSpec, ContextUtil.getShiftSpec(context));

            if (LOG.isDebugEnabled()) {
                LOG.debug("attPersonId={},chainDate={}, totalSec={}, roundSecResult={}", attPersonId, chainDate, totalSec, roundSecResult);
            }

            // Remainder lost by rounding
            totalDeductionSecResult = totalSec.subtract(roundSecResult);
        } else {
            roundSecResult = totalSec;
        }
        List<AttItemInstance> attItemInstances = genAttItemInstances(otRuleCalConfig.getMatchOtRuleCalCompenConfig().getResultPrjSet(), roundSecResult);

        // compareTo treats 0 and 0.00 alike, so scale differences never create an empty invalid
        // entry.
        if (totalDeductionSecResult.compareTo(BigDecimal.ZERO) != 0) {
            List<AttItemInstance> invalidAttItemInstances = genAttItemInstances(Lists.newArrayList(OverworkAttendanceEnum.OT_INVALID.getBid()), totalDeductionSecResult);
            attItemInstances.addAll(invalidAttItemInstances);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("attPersonId={},chainDate={}, ", attPersonId, chainDate);
        }

        // Every value takes the evaluation rule of the first item. The list is never empty,
        // because groupingBy creates no empty groups, but items of one rule with differing
        // evaluation rules keep only the first one.
        return attItemInstances.stream()
            .map(attItemInstance -> AttItemValue.builder()
                .evaluationRule(attItems.get(0).geteRuleModel())
                .attItemInstance(attItemInstance)
                .build()
            ).collect(Collectors.toList());

    }

    /**
     * Resolves each id kept by getFilterList to the item spec valid on chainDate, preserving that
     * order.
     */
    private List<AttItemSpec> genAttItemSpec(Collection<Long> attItemList) {
        List<AttItemSpec> specs = new ArrayList<>(10);
        List<Long> dropAttItemIds = getFilterList(attItemList);
        for (Long dropAttItemId : dropAttItemIds) {
            specs.add(attItemSpecData.getByBidAndDate(dropAttItemId, chainDate));
        }
        return specs;
    }

    /**
     * Carries one instance's seconds together with the matched rule and evaluation rule of the
     * node it came from, so items can be regrouped by rule.
     */
    static class AttItem {
        BigDecimal seconds;
        private IEntity rule;
        private EvaluationRuleModel eRuleModel;

        public AttItem(BigDecimal seconds, IEntity rule, EvaluationRuleModel eRuleModel) {
            this.seconds = seconds;
            this.rule = rule;
            this.eRuleModel = eRuleModel;
        }

        public BigDecimal getSeconds() {
            return seconds;
        }

        public void setSeconds(BigDecimal seconds) {
            this.seconds = seconds;
        }

        public IEntity getRule() {
            return rule;
        }

        public void setRule(IEntity rule) {
            this.rule = rule;
        }

        public EvaluationRuleModel geteRuleModel() {
            return eRuleModel;
        }

        public void seteRuleModel(EvaluationRuleModel eRuleModel) {
            this.eRuleModel = eRuleModel;
        }
    }

}
