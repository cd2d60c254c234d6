/*
 * Calls the HR rule engine for a scene's policy with the dimensions of the person and day being
 * calculated (attendance person, attendance file BoId when known, date), and reads the results:
 * the ids of the rules a tag names (a row, rows or an id; the default results when no rule matched)
 * and the raw values a tag holds.
 */
package kd.wtc.wtes.business.ruleengine;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.ruleengine.PolicyEngine;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleResult;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.business.std.chain.TieContextStd;

public final class RuleEngineService {

    public static final String DIM_ATT_PERSON = "attperson";
    public static final String DIM_ATT_FILE = "attfile";
    public static final String DIM_DATE = "date";

    private RuleEngineService() {
    }

    public static List<PolicyResult> callRuleEngine(RuleParam ruleParam, TieContextStd context) {
        Long attFileBoId = context.getAttSubjectEntry().getAttFileBo() == null ? null
                : context.getAttSubjectEntry().getAttFileBo().getAttFileBoId();
        return call(ruleParam, context.getAttPersonId(), attFileBoId, context.getChainDate());
    }

    public static List<PolicyResult> callRuleEngine(RuleParam ruleParam, TieAttPeriodContext periodContext, PerAttPeriod perAttPeriod) {
        return call(ruleParam, perAttPeriod.getPersonId(), perAttPeriod.getFileBoId(), WTCDateUtils.toLocalDate(perAttPeriod.getAttPeriodEndDate()));
    }

    public static List<PolicyResult> callQtRuleEngine(RuleParam ruleParam, QuotaContextStd context, LocalDate date, Long attFileBoId) {
        return call(ruleParam, context.getAttPersonId(), attFileBoId, date);
    }

    private static List<PolicyResult> call(RuleParam ruleParam, long attPersonId, Long attFileBoId, LocalDate date) {
        Map<String, Object> dimensions = new HashMap<>(4);
        dimensions.put(DIM_ATT_PERSON, attPersonId);
        if (attFileBoId != null) {
            dimensions.put(DIM_ATT_FILE, attFileBoId);
        }
        dimensions.put(DIM_DATE, date);
        return PolicyEngine.match(ruleParam.getBizApp(), ruleParam.getSceneNumber(), ruleParam.getScenePlanName(),
                ruleParam.getPlanId(), dimensions);
    }

    /** The ids the tag names, in result order. */
    public static Set<Long> getRuleIdsByTag(List<PolicyResult> policyResults, String tag) {
        Set<Long> ids = new LinkedHashSet<>(4);
        for (Object value : getEnumsByTag(policyResults, tag)) {
            addIds(value, ids);
        }
        return ids;
    }

    /** The values the tag holds (the defaults' when no rule of a result matched); a new set. */
    public static Set<Object> getEnumsByTag(List<PolicyResult> policyResults, String tag) {
        Set<Object> values = new LinkedHashSet<>(4);
        for (PolicyResult policyResult : policyResults == null ? Arrays.<PolicyResult>asList() : policyResults) {
            if (policyResult.getRuleResults().isEmpty()) {
                values.add(policyResult.getDefaultResults().get(tag));
            } else {
                for (RuleResult ruleResult : policyResult.getRuleResults()) {
                    values.add(ruleResult.getMatchResults().get(tag));
                }
            }
        }
        return values;
    }

    private static void addIds(Object value, Set<Long> ids) {
        if (value instanceof DynamicObject) {
            ids.add(((DynamicObject) value).getLong("id"));
        } else if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) {
                addIds(element, ids);
            }
        } else if (value instanceof Object[]) {
            for (Object element : (Object[]) value) {
                addIds(element, ids);
            }
        } else if (value instanceof Number) {
            ids.add(((Number) value).longValue());
        } else if (value instanceof String && ((String) value).trim().matches("-?\\d+")) {
            ids.add(Long.valueOf(((String) value).trim()));
        }
    }
}
