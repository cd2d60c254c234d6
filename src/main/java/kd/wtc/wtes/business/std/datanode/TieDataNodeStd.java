/*
 * The standard data node: a step's result with its id, the step that made it and the nodes it was
 * made from.
 */
package kd.wtc.wtes.business.std.datanode;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;

public class TieDataNodeStd implements ITieDataNode<TieDataNodeStd> {

    private long id;
    private TieStepIdentity stepIdentity;
    private List<TieDataNodeStd> parentDataNodes = Collections.emptyList();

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
        return parentDataNodes;
    }

    public void setParentDataNodes(List<TieDataNodeStd> parentDataNodes) {
        this.parentDataNodes = parentDataNodes == null ? Collections.emptyList() : parentDataNodes;
    }
}
