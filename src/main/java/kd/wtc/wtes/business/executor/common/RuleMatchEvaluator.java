/*
 * First step of a rule scene (leave, overtime, attendance): takes the chain date's raw time buckets
 * the scene is about, asks the rule engine which rule of the scene applies to the person's plan
 * (PolicyResultHelp, rules resolved through the RULE_ENGINE data at the chain date) and hands on a
 * copy of each bucket matched to that rule. No bucket, no plan or no matching rule excludes the
 * step for the date.
 */
package kd.wtc.wtes.business.executor.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.executor.rlotcal.PolicyResultHelp;
import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.model.RawTimeBucket;
import kd.wtc.wtes.business.model.RuleEngineEnum;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;

public class RuleMatchEvaluator implements TieEvaluatorStd {

    private final RuleEngineEnum scene;
    private final Class<? extends AbstractTimeSeqVersion> ruleType;
    private final String ruleEntity;
    private final Function<TieContextStd, TimeSeqVersion> planOf;
    private final Predicate<TimeBucketStd> bucketFilter;

    /**
     * @param planOf       the person's plan of the scene on the chain date (null: none)
     * @param bucketFilter the buckets the scene is about
     */
    public RuleMatchEvaluator(RuleEngineEnum scene, Class<? extends AbstractTimeSeqVersion> ruleType, String ruleEntity,
                              Function<TieContextStd, TimeSeqVersion> planOf, Predicate<TimeBucketStd> bucketFilter) {
        this.scene = scene;
        this.ruleType = ruleType;
        this.ruleEntity = ruleEntity;
        this.planOf = planOf;
        this.bucketFilter = bucketFilter;
    }

    /** A plan known only by id and number. */
    public static TimeSeqVersion plan(long id, String number) {
        return new AbstractTimeSeqVersion(id, number) {
            private static final long serialVersionUID = 1L;
        };
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context) {
        return doEvaluate(context, context.getRawTimeBuckets());
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> dataNodes) {
        List<TimeBucketStd> buckets = new ArrayList<>(8);
        for (TimeBucketStd bucket : RawTimeBucket.cast(dataNodes)) {
            if (context.getChainDate().equals(bucket.getShiftDate()) && bucketFilter.test(bucket)) {
                buckets.add(bucket);
            }
        }
        if (buckets.isEmpty()) {
            return exclusion(TieMsgLevel.INFO, ResManager.loadKDString("{0}：没有相关的时间对。", "RuleMatchEvaluator_0",
                    "wtc-wtes-business", scene.name()));
        }
        TimeSeqVersion plan = planOf.apply(context);
        if (plan == null) {
            return exclusion(TieMsgLevel.WARNING, ResManager.loadKDString("{0}：{1}没有方案。", "RuleMatchEvaluator_1",
                    "wtc-wtes-business", scene.name(), context.getChainDate()));
        }
        List<AbstractTimeSeqVersion> rules = PolicyResultHelp.getRuleConfigByPolicyResult(scene, context, plan);
        AbstractTimeSeqVersion rule = null;
        for (int i = 0; rules != null && rule == null && i < rules.size(); i++) {
            rule = ruleType.isInstance(rules.get(i)) ? rules.get(i) : null;
        }
        if (rule == null) {
            return exclusion(TieMsgLevel.WARNING, ResManager.loadKDString("{0}：{1}没有匹配的规则。", "RuleMatchEvaluator_2",
                    "wtc-wtes-business", scene.name(), context.getChainDate()));
        }
        List<TimeBucket> matched = new ArrayList<>(buckets.size());
        for (TimeBucketStd bucket : buckets) {
            TimeBucket copy = bucket.unwrapAndCopy();
            copy.setMatchedRule(rule);
            copy.setEvaluationRule(EvaluationRuleModel.of(rule.getId(), ruleEntity));
            matched.add(copy);
        }
        return TieDataResultStd.success(matched);
    }

    private static TieDataResultStd exclusion(TieMsgLevel level, String message) {
        return TieDataResultStd.exclusion(new TieMessageStd(level, message));
    }
}
