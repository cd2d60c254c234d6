/* Stand-in for the sibling module's lookup of how a plan sets its rules: plan id -> mode ("2" by the rule engine), from the rows (planid, mode) of entity wtbs_planruleengine (a name of this stand-in's choosing); plans without a row are left out. */
package kd.wtc.wtbs.business.ruleengine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public class RuleEngineQueryServiceImpl {

    public static final String ENTITY = "wtbs_planruleengine";

    private static final RuleEngineQueryServiceImpl INSTANCE = new RuleEngineQueryServiceImpl();

    public static RuleEngineQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public Map<Long, String> queryRuleEngineAssociation(List<Long> planIds) {
        Map<Long, String> result = new HashMap<>(8);
        for (DynamicObject row : EntityStore.query(ENTITY, new QFilter("planid", "in", planIds))) {
            result.put(row.getLong("planid"), row.getString("mode"));
        }
        return result;
    }
}
