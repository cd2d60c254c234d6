/*
 * Asks the rule engine which rules or values apply to a plan, and turns the policy results into
 * rule versions or tag values. Each lookup builds a RuleParam from a RuleEngineEnum scene and the
 * plan id, then calls RuleEngineService. It pulls rule ids out of the results by a key and
 * resolves each id through the RuleEngineMetaData that the context carries. It then takes the
 * rule's version valid on a given date. The increase/decrease and formula lookups share
 * getRuleIds and parseResultObj, while the generic lookups use RuleEngineService's tag
 * helpers. No results are cached here, so every call queries the engine again.
 */
package kd.wtc.wtes.business.executor.rlotcal;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleResult;
import kd.wtc.wtbs.business.ruleengine.RuleEngineQueryServiceImpl;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.model.RuleEngineEnum;
import kd.wtc.wtes.business.model.rlfm.FormulaPlanPackage;
import kd.wtc.wtes.business.model.rlfm.FormulaRulePackage;
import kd.wtc.wtes.business.model.rlid.IncrDecrPlan;
import kd.wtc.wtes.business.model.rlid.IncrDecrRule;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;
import kd.wtc.wtes.business.ruleengine.RuleEngineService;
import kd.wtc.wtes.business.ruleengine.RuleParam;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 规则引擎结果帮助类
 */
public class PolicyResultHelp {
    private static final Log LOG = LogFactory.getLog(PolicyResultHelp.class);

    /**
     * Uses "rule" as the result key, so callers that don't pass a key get the ids tagged "rule".
     */
    public static <T extends AbstractTimeSeqVersion> List<T> getRuleConfigByPolicyResult(RuleEngineEnum ruleEngineEnum, TieContextStd context, TimeSeqVersion plan) {
        return getRuleConfigByPolicyResult(ruleEngineEnum, context, plan, "rule");
    }

    /**
     * Returns null rather than an empty list when the engine tags no ids under ruleKey, or when
     * none of them has a version on the context's chain date, so callers must check for null.
     */
    public static <T extends AbstractTimeSeqVersion> List<T> getRuleConfigByPolicyResult(RuleEngineEnum ruleEngineEnum, TieContextStd context, TimeSeqVersion plan, String ruleKey) {
        RuleParam ruleParam = new RuleParam(ruleEngineEnum.getSceneNumber(), ruleEngineEnum.getBizApp(), plan.getId());
        ruleParam.setScenePlanName(ruleEngineEnum.getScenePlanName());
        List<PolicyResult> policyResults = RuleEngineService.callRuleEngine(ruleParam, context);
        if (LOG.isDebugEnabled()) {
            LOG.debug("{}匹配的规则引擎结果{}", plan.getClass(), policyResults);
        }
        Set<Long> ids = RuleEngineService.getRuleIdsByTag(policyResults, ruleKey);
        RuleEngineMetaData ruleEngineMetaData = ContextUtil.getRuleEngineMetaData(context);
        if (CollectionUtils.isEmpty(ids)) {
            LOG.info("{}rule is empty", plan.getClass());
            return null;
        }
        // Each id is resolved through the metadata as a TimeSeqBo and narrowed to its version on
        // the chain date. Ids the metadata does not hold, and versions that don't exist on that
        // date, are dropped by the filters. The cast to T is unchecked, so a wrong element type
        // only fails where the caller uses it.
        List<T> rules = ids.stream().map(ruleEngineMetaData::getBizRuleById).filter(Objects::nonNull)
                .map(rule -> (T) ((TimeSeqBo) rule).getVersionByDate(context.getChainDate())).filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(rules)) {
            LOG.info("{}rule is empty", plan.getClass());
            return null;
        }
        return rules;
    }

    /**
     * Returns the raw values the engine tags under tag, without resolving them to rules. Unlike
     * the rule lookup, nothing matched gives an empty set, not null.
     */
    public static Set<Object> getConfigByPolicyResult(RuleEngineEnum ruleEngineEnum, TieContextStd context, TimeSeqVersion plan,String tag) {
        RuleParam ruleParam = new RuleParam(ruleEngineEnum.getSceneNumber(), ruleEngineEnum.getBizApp(), plan.getId());
        ruleParam.setScenePlanName(ruleEngineEnum.getScenePlanName());
        List<PolicyResult> policyResults = RuleEngineService.callRuleEngine(ruleParam, context);
        if (LOG.isDebugEnabled()) {
            LOG.debug("{}匹配的规则引擎结果{}", plan.getClass(), policyResults);
        }
        Set<Object> ids = RuleEngineService.getEnumsByTag(policyResults, tag);
        // Removes a null entry so callers only ever see real values.
        ids.remove(null);
        return ids;
    }

    /**
     * 根据方案id判断是否关联规则引擎
     * @param id 方案id
     */
    public static boolean isRuleEngineByPlanID(long id) {
        // Looks up the association of this single plan id. The plan counts as engine-driven only
        // when its code is the string "2", so an id absent from the map gives null and therefore
        // false.
        Map<Long, String> ruleSetMap = RuleEngineQueryServiceImpl.getInstance().queryRuleEngineAssociation(Lists.newArrayList(id));
        if ("2".equals(ruleSetMap.get(id))) return true;
        return false;
    }

    /**
     * 根据规则引擎方案id得到增减工时规则
     *
     * @param tieAttPeriodContext 上下文
     * @param incrDecrPlan        方案包
     * @param perAttPeriod        考勤期间
     * @return 增减时的规则包
     */
    public static IncrDecrRule getIncrRuleEngineRule(TieAttPeriodContext tieAttPeriodContext, IncrDecrPlan incrDecrPlan, PerAttPeriod perAttPeriod) {
        // The increase/decrease scene sets no scene plan name, unlike the formula lookups. The
        // engine call also receives the attendance period, so matching happens per period.
        RuleParam ruleParam = new RuleParam(RuleEngineEnum.idp.getSceneNumber(), RuleEngineEnum.idp.getBizApp(), incrDecrPlan.getId());
        List<PolicyResult> policyResults = RuleEngineService.callRuleEngine(ruleParam, tieAttPeriodContext, perAttPeriod);
        List<Long> ruleIds = getRuleIds(policyResults, "wtp_incdecrules");
        RuleEngineMetaData ruleEngineMetaData = tieAttPeriodContext.getRuleEngineMetaData();
        // Ids arrive in result order, and the first id the metadata knows wins. Its version for
        // the period's date is returned even if that version is null, and later ids are not tried.
        // The method returns null only when no id is known.
        for (Long id : ruleIds) {
            TimeSeqBo<IncrDecrRule> bizRuleById = (TimeSeqBo<IncrDecrRule>) ruleEngineMetaData.getBizRuleById(id);
            if (null != bizRuleById) {
                return bizRuleById.getVersionByDate(tieAttPeriodContext.getPeriodDate(perAttPeriod));
            }
        }
        return null;
    }

    /**
     * 根据规则引擎方案id得到公式规则
     *
     * @param context     上下文
     * @param formulaPlan 方案包
     * @param chainDate   时间链日期
     * @return 公式规则包
     */
    public static FormulaRulePackage getFormulaRuleEngineRule(TieContextStd context, FormulaPlanPackage formulaPlan, LocalDate chainDate) {
        RuleParam ruleParam = new RuleParam(RuleEngineEnum.formula.getSceneNumber(), RuleEngineEnum.formula.getBizApp(), formulaPlan.getTimeSeqInfo().getId());
        ruleParam.setScenePlanName(RuleEngineEnum.formula.getScenePlanName());
        List<PolicyResult> policyResults = RuleEngineService.callRuleEngine(ruleParam, context);
        List<Long> ruleIds = getRuleIds(policyResults, "wtp_formularule");
        // Reads the metadata straight from the "RULE_ENGINE" init param, where the generic lookup
        // uses ContextUtil.
        RuleEngineMetaData ruleEngineMetaData = (RuleEngineMetaData) context.getInitParam("RULE_ENGINE");
        for (Long id : ruleIds) {
            TimeSeqBo<FormulaRulePackage> bizRuleById = (TimeSeqBo<FormulaRulePackage>) ruleEngineMetaData.getBizRuleById(id);
            if (null != bizRuleById) {
                return bizRuleById.getVersionByDate(chainDate);
            }
        }
        return null;
    }

    /**
     * 根据规则引擎方案id得到额度公式规则
     * @param context 上下文
     * @param formulaPlan 方案包
     * @param chainDate 时间链日期
     * @return 公式规则包
     */
    public static FormulaRulePackage getFormulaRuleEngineRule(QuotaContextStd context, FormulaPlanPackage formulaPlan, LocalDate chainDate) {
        RuleParam ruleParam = new RuleParam(RuleEngineEnum.qf.getSceneNumber(), RuleEngineEnum.qf.getBizApp(), formulaPlan.getTimeSeqInfo().getId());
        ruleParam.setScenePlanName(RuleEngineEnum.qf.getScenePlanName());
        // Quota calls go through callQtRuleEngine with the chain date and the base id of the
        // current chain attendance file. Ids are read under "wtp_qtformularule", not
        // "wtp_formularule".
        List<PolicyResult> policyResults = RuleEngineService.callQtRuleEngine(ruleParam, context, chainDate,context.getAttSubjectEntry().getCurrentChainAttFileInfo().getAttFileBaseBoId());
        List<Long> ruleIds = getRuleIds(policyResults, "wtp_qtformularule");
        RuleEngineMetaData ruleEngineMetaData = (RuleEngineMetaData) context.getInitParam("RULE_ENGINE");
        for (Long id : ruleIds) {
            TimeSeqBo<FormulaRulePackage> bizRuleById = (TimeSeqBo<FormulaRulePackage>) ruleEngineMetaData.getBizRuleById(id);
            if (null != bizRuleById) {
                return bizRuleById.getVersionByDate(chainDate);
            }
        }
        return null;
    }

    /**
     * 根据规则引擎方案id得到公式规则
     *
     * @param tieAttPeriodContext 上下文
     * @param formulaPlan         方案包
     * @param perAttPeriod        考勤期间
     * @return 变量公式集
     */
    public static FormulaRulePackage getFormulaRuleEngineRule(TieAttPeriodContext tieAttPeriodContext, FormulaPlanPackage formulaPlan, PerAttPeriod perAttPeriod) {
        // Same flow as the chain-date formula lookup, except that matching and the version date
        // both come from the attendance period.
        RuleParam ruleParam = new RuleParam(RuleEngineEnum.formula.getSceneNumber(), RuleEngineEnum.formula.getBizApp(), formulaPlan.getTimeSeqInfo().getId());
        ruleParam.setScenePlanName(RuleEngineEnum.formula.getScenePlanName());
        List<PolicyResult> policyResults = RuleEngineService.callRuleEngine(ruleParam, tieAttPeriodContext, perAttPeriod);
        List<Long> ruleIds = getRuleIds(policyResults, "wtp_formularule");
        RuleEngineMetaData ruleEngineMetaData = tieAttPeriodContext.getRuleEngineMetaData();
        for (Long id : ruleIds) {
            TimeSeqBo<FormulaRulePackage> bizRuleById = (TimeSeqBo<FormulaRulePackage>) ruleEngineMetaData.getBizRuleById(id);
            if (null != bizRuleById) {
                return bizRuleById.getVersionByDate(tieAttPeriodContext.getPeriodDate(perAttPeriod));
            }
        }
        return null;
    }

    /**
     * 获取规则引擎结果中的规则id
     * @param policyResults 规则引擎结果
     * @param ruleEntity 结果中规则的键
     * @return List<Long> 规则引擎结果中的规则
     */
    public static List<Long> getRuleIds(List<PolicyResult> policyResults,String ruleEntity) {
        // For each policy result, the default results are read only when no rule matched;
        // otherwise each rule result's match results are read under ruleEntity. Ids are appended
        // in order and duplicates are kept. For example, take a first result with no rule results
        // and a default object with id 5, and a second result whose two rule results hold
        // collections [7,8] and [8]. The output is [5,7,8,8].
        List<Long> ruleIds = Lists.newLinkedList();
        for (PolicyResult policyResult:policyResults) {
            if (policyResult.getRuleResults().isEmpty()) {
                Object obj = policyResult.getDefaultResults().get(ruleEntity);
                parseResultObj(obj, ruleIds);
            } else {
                for (RuleResult ruleResult : policyResult.getRuleResults()) {
                    Object obj = ruleResult.getMatchResults().get(ruleEntity);
                    parseResultObj(obj, ruleIds);
                }
            }
        }
        return ruleIds;
    }

    /**
     * Appends the "id" field of a single DynamicObject, or of each element of a
     * DynamicObjectCollection or DynamicObject array. Any other value, including null when the key
     * is absent, adds nothing.
     */
    private static void parseResultObj(Object obj, List<Long> ids) {
        if (obj instanceof DynamicObject) {
            ids.add(((DynamicObject) obj).getLong("id"));
        } else if (obj instanceof DynamicObjectCollection) {
            ids.addAll(((DynamicObjectCollection) obj).stream().map((DynamicObject dy) -> dy.getLong("id"))
                    .collect(Collectors.toList()));
        } else if (obj instanceof DynamicObject[]) {
            ids.addAll(Arrays.stream((DynamicObject[]) obj).map((DynamicObject dy) -> dy.getLong("id"))
                    .collect(Collectors.toList()));
        }
    }
}
