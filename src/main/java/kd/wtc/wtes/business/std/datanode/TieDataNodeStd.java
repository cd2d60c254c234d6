/*
 * The standard data node: a step's result with its id, the step that made it and the nodes it was
 * made from. It wraps the payload the step's evaluator produced (see wrap); the matched and
 * evaluation rules are the payload's own or, when it has none, those of its first parent that has
 * one, so a copy made from a matched node keeps that node's rules.
 */
package kd.wtc.wtes.business.std.datanode;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.EvaluationRuleModel;

public class TieDataNodeStd implements ITieDataNode<TieDataNodeStd> {

    private long id;
    private TieStepIdentity stepIdentity;
    private List<TieDataNodeStd> parentDataNodes = Collections.emptyList();
    private final TieDataNode dataNode;

    public TieDataNodeStd(TieDataNode dataNode) {
        this.dataNode = dataNode;
    }

    /** The standard node of a payload: a TimeBucketStd for a time bucket. */
    public static TieDataNodeStd wrap(TieDataNode dataNode) {
        return dataNode instanceof TimeBucket ? new TimeBucketStd((TimeBucket) dataNode) : new TieDataNodeStd(dataNode);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public TieStepIdentity getStepIdentity() {
        return stepIdentity;
    }

    @Override
    public void setStepIdentity(TieStepIdentity stepIdentity) {
        this.stepIdentity = stepIdentity;
    }

    @Override
    public List<TieDataNodeStd> getParentDataNodes() {
        if (dataNode != null) {
            List<TieDataNodeStd> parents = dataNode.getParentDataNodes();
            return parents == null ? Collections.emptyList() : parents;
        }
        return parentDataNodes;
    }

    public IEntity getMatchedRule() {
        IEntity rule = dataNode == null ? null : dataNode.getMatchedRule();
        for (int i = 0; rule == null && i < getParentDataNodes().size(); i++) {
            rule = getParentDataNodes().get(i).getMatchedRule();
        }
        return rule;
    }

    /** The matched rule when it is of the type, else null. */
    public <R> R getMatchedRule(Class<R> type) {
        IEntity rule = getMatchedRule();
        return type.isInstance(rule) ? type.cast(rule) : null;
    }

    public EvaluationRuleModel getEvaluationRule() {
        EvaluationRuleModel rule = dataNode == null ? null : dataNode.getEvaluationRule();
        for (int i = 0; rule == null && i < getParentDataNodes().size(); i++) {
            rule = getParentDataNodes().get(i).getEvaluationRule();
        }
        return rule;
    }

    public List<AttItemInstance> getAttItemInstances() {
        return dataNode == null ? Collections.emptyList() : dataNode.getAttItemInstances();
    }

    @Override
    public String toString() {
        return "TieDataNodeStd{id=" + id + ", step=" + stepIdentity + ", " + dataNode + '}';
    }
}
