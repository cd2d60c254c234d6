/*
 * A quota item value wrapped as an engine data node: the evaluator's value with the node's id,
 * rule and parents.
 */
package kd.wtc.wtes.business.quota.datanode;

import java.util.ArrayList;

import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.quota.model.QuotaAttItemInstance;
import kd.wtc.wtes.business.quota.std.QuotaDataNodeStd;

/**
 * The instance and the evaluation rule are held here; the matched rule and the parents are stored
 * through QuotaDataNodeStd's setters.
 */
public class QuotaAttItemValueStd extends QuotaDataNodeStd implements IQuotaAttItemValue {

    private final QuotaAttItemInstance attItemInstance;
    private final EvaluationRuleModel evaluationRule;

    /**
     * Sets no id; the node's id has to be assigned separately.
     */
    public QuotaAttItemValueStd(QuotaAttItemValue value) {
        this.attItemInstance = value.getAttItemInstance();
        this.evaluationRule = value.getEvaluationRule();
        setMatchedRule(value.getMatchedRule());
        // The parents are copied into a new list, so later changes to the source value's list do
        // not reach this node.
        setParentDataNodes(new ArrayList<QuotaDataNodeStd>(value.getParentDataNodes()));
    }

    @Override
    public QuotaAttItemInstance getAttItemInstance() {
        return attItemInstance;
    }

    @Override
    public String toString() {
        return "QuotaAttItemValueStd{id=" + getId() + ", " + attItemInstance + '}';
    }
}
