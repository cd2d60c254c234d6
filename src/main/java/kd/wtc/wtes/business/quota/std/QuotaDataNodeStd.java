/*
 * The quota engine's data node: an id, the quota rule it was matched to and the nodes it was made
 * from.
 */
package kd.wtc.wtes.business.quota.std;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;

public class QuotaDataNodeStd implements IQuotaDataNode<QuotaDataNodeStd> {

    private long id;
    private Object matchedRule;
    private List<QuotaDataNodeStd> parentDataNodes = Collections.emptyList();

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /** The quota rule (a QTCalRule) the node was calculated by. */
    public Object getMatchedRule() {
        return matchedRule;
    }

    public void setMatchedRule(Object matchedRule) {
        this.matchedRule = matchedRule;
    }

    @Override
    public List<QuotaDataNodeStd> getParentDataNodes() {
        return parentDataNodes;
    }

    public void setParentDataNodes(List<QuotaDataNodeStd> parentDataNodes) {
        this.parentDataNodes = parentDataNodes == null ? Collections.emptyList() : parentDataNodes;
    }
}
