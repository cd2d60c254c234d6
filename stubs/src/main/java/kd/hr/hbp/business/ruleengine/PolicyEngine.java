/*
 * Stand-in for the HR platform's rule engine: evaluates a scene's policy for a plan from the rows
 * of entity hbp_rulepolicy (a name of this stand-in's choosing). A row is one rule of a policy:
 * bizapp, scene (scene number), planid (0 or empty: the policy of every plan of the scene), seq
 * (order), isdefault, conditions (a referenced row; each property must equal the dimension of the
 * same name, compared as text) and results (a referenced row: tag -> value). The result is one
 * PolicyResult holding the matching rules' results in seq order, and the first default row's
 * results as its defaults; no row for the scene and plan gives no result.
 */
package kd.hr.hbp.business.ruleengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleResult;

public final class PolicyEngine {

    public static final String ENTITY = "hbp_rulepolicy";

    private PolicyEngine() {
    }

    public static List<PolicyResult> match(String bizApp, String sceneNumber, String scenePlanName, long planId,
                                           Map<String, Object> dimensions) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : EntityStore.query(ENTITY, new QFilter("bizapp", "=", bizApp), new QFilter("scene", "=", sceneNumber))) {
            long rowPlan = row.getLong("planid");
            if (rowPlan == 0L || rowPlan == planId) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return Collections.emptyList();
        }
        rows.sort(Comparator.comparingLong(row -> row.getLong("seq")));
        PolicyResult policyResult = new PolicyResult();
        for (DynamicObject row : rows) {
            if (row.getBoolean("isdefault")) {
                if (policyResult.getDefaultResults().isEmpty()) {
                    policyResult.setDefaultResults(results(row));
                }
            } else if (matches(row.getDynamicObject("conditions"), dimensions)) {
                RuleResult ruleResult = new RuleResult();
                ruleResult.setMatchResults(results(row));
                policyResult.getRuleResults().add(ruleResult);
            }
        }
        return Collections.singletonList(policyResult);
    }

    private static boolean matches(DynamicObject conditions, Map<String, Object> dimensions) {
        if (conditions == null) {
            return true;
        }
        for (String name : conditions.getPropertyNames()) {
            if ("id".equals(name)) {
                continue;
            }
            Object dimension = dimensions.get(name);
            if (dimension == null || !String.valueOf(dimension).equals(conditions.getString(name))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> results(DynamicObject row) {
        Map<String, Object> results = new LinkedHashMap<>();
        DynamicObject resultRow = row.getDynamicObject("results");
        if (resultRow != null) {
            for (String name : resultRow.getPropertyNames()) {
                if (!"id".equals(name)) {
                    results.put(name, resultRow.get(name));
                }
            }
        }
        return results;
    }
}
