/*
 * What the rule engine's policies may hand back during a run: the rules by id (each a time
 * sequence of rule versions), and the formula configurations the formula rules apply.
 */
package kd.wtc.wtes.business.ruleengine;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

public class RuleEngineMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, TimeSeqBo<?>> bizRuleMap;
    private final Collection<Long> formulaConfigIdList;

    public RuleEngineMetaData(Map<Long, TimeSeqBo<?>> bizRuleMap, Collection<Long> formulaConfigIdList) {
        this.bizRuleMap = bizRuleMap;
        this.formulaConfigIdList = formulaConfigIdList;
    }

    /** The rule's time sequence (a TimeSeqBo of its versions), or null for an unknown rule. */
    public Object getBizRuleById(Long id) {
        return bizRuleMap.get(id);
    }

    /** Ids of the formula configurations the run's formula rules apply. */
    public Collection<Long> getFormulaConfigIdList() {
        return formulaConfigIdList;
    }

    @Override
    public String toString() {
        return "RuleEngineMetaData{rules=" + bizRuleMap.keySet() + ", formulaConfigIds=" + formulaConfigIdList + '}';
    }
}
