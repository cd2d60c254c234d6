/*
 * An attendance item value an evaluator produced: one item amount, the nodes it was made from, the
 * rule it was matched to and the rule that evaluated it. Built through builder().
 */
package kd.wtc.wtes.business.std.datanode;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.EvaluationRuleModel;

public class AttItemValue implements TieDataNode {

    /**
     * The single amount this node carries, or null when the builder never set one.
     */
    private AttItemInstance attItemInstance;
    private EvaluationRuleModel evaluationRule;
    private IEntity matchedRule;
    /**
     * Starts empty, and setParentDataNodes turns null into an empty list, so getParentDataNodes
     * never returns null.
     */
    private List<TieDataNodeStd> parentDataNodes = Collections.emptyList();

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<AttItemInstance> getAttItemInstances() {
        // Exposes the single amount as a one-element list, or an empty list when none was set,
        // keeping the interface's never-null rule.
        return attItemInstance == null ? Collections.emptyList() : Collections.singletonList(attItemInstance);
    }

    @Override
    public EvaluationRuleModel getEvaluationRule() {
        return evaluationRule;
    }

    @Override
    public IEntity getMatchedRule() {
        return matchedRule;
    }

    @Override
    public List<TieDataNodeStd> getParentDataNodes() {
        return parentDataNodes;
    }

    @Override
    public void setParentDataNodes(List<TieDataNodeStd> parentDataNodes) {
        this.parentDataNodes = parentDataNodes == null ? Collections.emptyList() : parentDataNodes;
    }

    @Override
    public String toString() {
        // Shows only the amount and the evaluation rule; the matched rule and parent nodes are
        // left out.
        return "AttItemValue{" + attItemInstance + ", evaluationRule=" + evaluationRule + '}';
    }

    public static class Builder {

        /**
         * The builder fills this one instance in place and build returns it, so calling build
         * twice gives the same object and later setter calls still change it.
         */
        private final AttItemValue value = new AttItemValue();

        public Builder attItemInstance(AttItemInstance attItemInstance) {
            value.attItemInstance = attItemInstance;
            return this;
        }

        public Builder evaluationRule(EvaluationRuleModel evaluationRule) {
            value.evaluationRule = evaluationRule;
            return this;
        }

        public Builder matchedRule(IEntity matchedRule) {
            value.matchedRule = matchedRule;
            return this;
        }

        public Builder parentDataNodes(List<TieDataNodeStd> parentDataNodes) {
            // Goes through setParentDataNodes so a null list becomes empty here as well.
            value.setParentDataNodes(parentDataNodes);
            return this;
        }

        public AttItemValue build() {
            return value;
        }
    }
}
