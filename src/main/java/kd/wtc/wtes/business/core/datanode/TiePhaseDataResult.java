/*
 * The nodes one phase produced for a date. Its leaves are the nodes no other node of the phase was
 * made from; what it hands to the next phase follows the phase's result setting.
 */
package kd.wtc.wtes.business.core.datanode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.wtc.wtes.business.core.scheme.TiePhaseIdentity;
import kd.wtc.wtes.common.enums.TiePhaseRusultEnum;

public class TiePhaseDataResult<T extends ITieDataNode<T>> {

    private final TiePhaseIdentity phaseIdentity;
    private final List<T> dataNodes = new ArrayList<>();

    public TiePhaseDataResult(TiePhaseIdentity phaseIdentity) {
        this.phaseIdentity = phaseIdentity;
    }

    public void addDataNodes(List<T> nodes) {
        dataNodes.addAll(nodes);
    }

    public List<T> getPhaseDataNodes() {
        return Collections.unmodifiableList(dataNodes);
    }

    public List<T> getPhaseLeafDataNodes() {
        Map<T, Boolean> parents = new IdentityHashMap<>();
        for (T node : dataNodes) {
            if (node.getParentDataNodes() != null) {
                node.getParentDataNodes().forEach(parent -> parents.put(parent, Boolean.TRUE));
            }
        }
        return dataNodes.stream().filter(node -> !parents.containsKey(node)).collect(Collectors.toList());
    }

    public List<T> getResultDataNodes() {
        return phaseIdentity != null && phaseIdentity.getResult() == TiePhaseRusultEnum.ALL ? getPhaseDataNodes() : getPhaseLeafDataNodes();
    }
}
