/*
 * The payload an evaluator produces (a time bucket, an attendance item value): the nodes it was
 * made from, the rule it was matched to and the rule that evaluated it, and the attendance item
 * amounts it carries. The engine wraps each payload into a TieDataNodeStd.
 */
package kd.wtc.wtes.business.std.datanode;

import java.util.List;

import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.EvaluationRuleModel;

public interface TieDataNode {

    List<TieDataNodeStd> getParentDataNodes();

    void setParentDataNodes(List<TieDataNodeStd> parentDataNodes);

    /** The rule the node was matched to, or null. */
    IEntity getMatchedRule();

    /** The rule that evaluated the node, or null. */
    EvaluationRuleModel getEvaluationRule();

    /** The item amounts the node carries; never null. */
    List<AttItemInstance> getAttItemInstances();
}
