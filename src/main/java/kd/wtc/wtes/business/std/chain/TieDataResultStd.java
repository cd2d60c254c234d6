/*
 * What an evaluator returns: the nodes it produced, or the exclusion of the step for the date with
 * the message that says why.
 */
package kd.wtc.wtes.business.std.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.std.datanode.TieDataNode;

public class TieDataResultStd {

    private final List<TieDataNode> dataNodes;
    private final TieMessage message;

    private TieDataResultStd(List<TieDataNode> dataNodes, TieMessage message) {
        this.dataNodes = dataNodes;
        this.message = message;
    }

    public static TieDataResultStd success(List<? extends TieDataNode> dataNodes) {
        return new TieDataResultStd(dataNodes == null ? new ArrayList<>() : new ArrayList<>(dataNodes), null);
    }

    public static TieDataResultStd exclusion(TieMessage message) {
        return new TieDataResultStd(null, message);
    }

    public boolean isExclusion() {
        return dataNodes == null;
    }

    /** The produced nodes; empty for an exclusion. */
    public List<TieDataNode> getDataNodes() {
        return dataNodes == null ? Collections.emptyList() : dataNodes;
    }

    public TieMessage getMessage() {
        return message;
    }
}
