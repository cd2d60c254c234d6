/*
 * Resolves the quota rule that a quota scheme applies on a given date. When the scheme uses the
 * rule engine, it calls the engine and keeps the rule ids tagged "wtp_qtrule". It then maps each
 * id through the "RULE_ENGINE" metadata to the version in effect on that date, and exactly one
 * such version must remain. Otherwise the version of the scheme's own rule on that date is used.
 */
package kd.wtc.wtes.business.quota.util;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtes.business.model.RuleEngineEnum;
import kd.wtc.wtes.business.model.rlqt.QTRule;
import kd.wtc.wtes.business.model.rlqt.QTScheme;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;
import kd.wtc.wtes.business.ruleengine.RuleEngineService;
import kd.wtc.wtes.business.ruleengine.RuleParam;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * @Description 规则配置工具类, 用于获取定额方案的规则配置
 */
public class QuotaRuleConfigUtils {

    private static final Log LOG = LogFactory.getLog(QuotaRuleConfigUtils.class);

    /**
     * 获取定额方案的规则配置
     * @param context 核算上下文
     * @param qtScheme 方案对象
     * @param localDate 日期
     * @return 规则配置，未匹配到规则时返回null
     */
    public static QTRule getRuleConfig(QuotaContextStd context, QTScheme qtScheme, LocalDate localDate) {
        if (qtScheme.isRuleEngine()) {
            //规则引擎对象
            RuleParam ruleParam = new RuleParam(RuleEngineEnum.qt.getSceneNumber(), RuleEngineEnum.qt.getBizApp(), qtScheme.getId());
            //规则引擎集合
            List<PolicyResult> policyResults = RuleEngineService.callQtRuleEngine(ruleParam, context, localDate, null);
            if (LOG.isDebugEnabled()) {
                LOG.debug("匹配的规则引擎结果{}", policyResults);
            }
            //规则标签名称
            String qtRuleTag = "wtp_qtrule";
            //获取所有规则id
            Set<Long> ids = RuleEngineService.getRuleIdsByTag(policyResults, qtRuleTag);
            RuleEngineMetaData ruleEngineMetaData = (RuleEngineMetaData) context.getInitParam("RULE_ENGINE");
            // No tagged ids yields null, while ids with no version on the date raise an error
            // below, so callers see two different outcomes.
            if (CollectionUtils.isEmpty(ids)) {//如果为空，
                LOG.info("qtrule is empty");
                return null;
            }
            //所有规则下生效日期的集合
            List<QTRule> ruleVersions = ids.stream().
                    map(id -> (QTRule) ((TimeSeqBo) ruleEngineMetaData.getBizRuleById(id)).getVersionByDate(localDate))
                    .filter(Objects::nonNull).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(ruleVersions)) {
                LOG.info("qtrulepackage is empty");
                throw new KDBizException(ResManager.loadKDString("核算时间范围内，考勤档案中的定额方案下规则引擎的规则不匹配，请检查定额方案中规则引擎相关配置。", "QuotaRuleConfigUtils_0", "wtc-wtes-business"));
            }
            // Two ids that both have a version on the date fail here, so a result from this branch
            // is always a single rule.
            if (ruleVersions.size() > 1) {
                throw new KDBizException(ResManager.loadKDString("定额方案里的规则引擎只能配置一个规则返回。", "QTStandardDurationEvaluator_2", "wtc-wtes-business"));
            }

            return ruleVersions.get(0);
        }
        // Without the rule engine, a scheme with no rule yields null rather than an error.
        if (null == qtScheme.getQtRule()) {
            LOG.info("qtScheme_rule is empty,qtScheme_number={}", qtScheme.getNumber());
            return null;
        }
        return qtScheme.getQtRule().getVersionByDate(localDate);
    }
}
