/*
 * Loads what the rule engine's policies may return during the run (RULE_ENGINE): every rule of
 * the rule entities registered with a version builder (all versions, by rule BoId), and the
 * formula configurations (entryentity.formulaconfig) of the wtp_formularule versions valid in the
 * run's range. The evaluator areas register the builders of their rule types. Reads no earlier
 * init data.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public class TieInitializerRuleEngine implements TieParamInitializer {

    public static final String ENTITY_FORMULA_RULE = "wtp_formularule";

    /** Rule entity -> builder of one rule version from one of its rows. */
    private static final Map<String, Function<DynamicObject, ? extends TimeSeqVersion>> RULE_BUILDERS = new ConcurrentHashMap<>(8);

    /** Makes the rules of the entity available by id, each row built into a version by the builder. */
    public static void registerRuleBuilder(String entityName, Function<DynamicObject, ? extends TimeSeqVersion> builder) {
        RULE_BUILDERS.put(entityName, builder);
    }

    @Override
    public InitParamResult init(InitParam initParam) {
        return InitParamResult.success(load(initParam.getStartDate(), initParam.getEndDate()));
    }

    @Override
    public String category() {
        return "RULE_ENGINE";
    }

    public RuleEngineMetaData load(LocalDate startDate, LocalDate endDate) {
        Map<Long, TimeSeqBo<?>> rules = new HashMap<>(16);
        for (Map.Entry<String, Function<DynamicObject, ? extends TimeSeqVersion>> builder : RULE_BUILDERS.entrySet()) {
            Map<Long, List<TimeSeqVersion>> versions = new LinkedHashMap<>(16);
            for (DynamicObject row : new HRBaseServiceHelper(builder.getKey()).loadDynamicObjectArray(new QFilter[0])) {
                TimeSeqVersion version = builder.getValue().apply(row);
                versions.computeIfAbsent(version.getBid(), k -> new ArrayList<>(4)).add(version);
            }
            for (Map.Entry<Long, List<TimeSeqVersion>> entry : versions.entrySet()) {
                rules.put(entry.getKey(), TimeSeqBo.ofMultiTimeSeq(entry.getValue()));
            }
        }
        Set<Long> formulaConfigIds = new LinkedHashSet<>(16);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_FORMULA_RULE).query("id,boid,entryentity.formulaconfig",
                TimeSeqEntityGenerateUtils.getQueryCondition(startDate, endDate))) {
            for (DynamicObject entry : row.getDynamicObjectCollection("entryentity")) {
                long configId = entry.getLong("formulaconfig.id");
                if (configId != 0L) {
                    formulaConfigIds.add(configId);
                }
            }
        }
        return new RuleEngineMetaData(rules, new ArrayList<>(formulaConfigIds));
    }
}
