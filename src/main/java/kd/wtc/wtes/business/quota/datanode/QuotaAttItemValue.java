/*
 * A quota item value as an evaluator makes it, before the engine wraps it as a data node: the
 * instance, the matched rule, the rule that evaluated it and the values it was derived from.
 */
package kd.wtc.wtes.business.quota.datanode;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.quota.model.QuotaAttItemInstance;

/**
 * A mutable holder that the Builder fills in; QuotaAttItemValueStd later copies its fields into a
 * data node with an id.
 */
public class QuotaAttItemValue implements IQuotaAttItemValue {

    private QuotaAttItemInstance attItemInstance;
    private Object matchedRule;
    private EvaluationRuleModel evaluationRule;
    /**
     * Starts as the immutable empty list, so getParentDataNodes never returns null, but callers
     * cannot add to that default.
     */
    private List<QuotaAttItemValueStd> parentDataNodes = Collections.emptyList();

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public QuotaAttItemInstance getAttItemInstance() {
        return attItemInstance;
    }

    public void setAttItemInstance(QuotaAttItemInstance attItemInstance) {
        this.attItemInstance = attItemInstance;
    }

    @Override
    public Object getMatchedRule() {
        return matchedRule;
    }

    public void setMatchedRule(Object matchedRule) {
        this.matchedRule = matchedRule;
    }

    public EvaluationRuleModel getEvaluationRule() {
        return evaluationRule;
    }

    /** The rule that evaluated the value; a later call replaces an earlier one. */
    public void setEvaluationRule(EvaluationRuleModel evaluationRule) {
        this.evaluationRule = evaluationRule;
    }

    public List<QuotaAttItemValueStd> getParentDataNodes() {
        return parentDataNodes;
    }

    public void setParentDataNodes(List<QuotaAttItemValueStd> parentDataNodes) {
        // Null is turned into the empty list. A non-null list is kept as given, not copied, so
        // later changes to the caller's list show up here.
        this.parentDataNodes = parentDataNodes == null ? Collections.emptyList() : parentDataNodes;
    }

    @Override
    public String toString() {
        // Only the instance and the evaluation rule are printed; the matched rule and the parents
        // are left out.
        return "QuotaAttItemValue{" + attItemInstance + ", rule=" + evaluationRule + '}';
    }

    /**
     * Wraps a single value and writes each call straight into it through the setters, so the same
     * null-to-empty rule for parents applies.
     */
    public static final class Builder {

        private final QuotaAttItemValue value = new QuotaAttItemValue();

        public Builder attItemInstance(QuotaAttItemInstance attItemInstance) {
            value.setAttItemInstance(attItemInstance);
            return this;
        }

        public Builder matchedRule(Object matchedRule) {
            value.setMatchedRule(matchedRule);
            return this;
        }

        public Builder evaluationRule(EvaluationRuleModel evaluationRule) {
            value.setEvaluationRule(evaluationRule);
            return this;
        }

        public Builder parentDataNodes(List<QuotaAttItemValueStd> parentDataNodes) {
            value.setParentDataNodes(parentDataNodes);
            return this;
        }

        /**
         * Returns the same instance on every call, so a setter called after build also changes a
         * value that was already returned.
         */
        public QuotaAttItemValue build() {
            return value;
        }
    }
}
