/*
 * The line's context for one step: it reads the data package the line builds for the date.
 */
package kd.wtc.wtes.business.core.chain;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;

/**
 * Built anew by TieLine.runChain for every step it executes. It holds references only, so the data
 * package it returns is the same live object that the line keeps filling as later steps run.
 */
public class TieContextImpl<T extends ITieDataNode<T>> implements TieContext<T> {

    private final AttSubject.AttSubjectEntry attSubjectEntry;
    private final TieRequest request;
    private final DataPackage<T> dataPackage;
    private final TieVariable tieVariable;
    private final Map<String, Object> initParams;
    private final TieStepIdentity stepIdentity;
    /**
     * The output of the last step in this phase that returned nodes. At the start of a phase it is
     * instead the previous phase's result nodes. It is empty for the first step of the first
     * phase.
     */
    private final List<T> prevStepNodes;

    public TieContextImpl(AttSubject.AttSubjectEntry attSubjectEntry, TieRequest request, DataPackage<T> dataPackage,
                          TieVariable tieVariable, Map<String, Object> initParams, TieStepIdentity stepIdentity,
                          List<T> prevStepNodes) {
        this.attSubjectEntry = attSubjectEntry;
        this.request = request;
        this.dataPackage = dataPackage;
        this.tieVariable = tieVariable;
        this.initParams = initParams;
        this.stepIdentity = stepIdentity;
        this.prevStepNodes = prevStepNodes;
    }

    @Override
    public AttSubject.AttSubjectEntry getAttSubjectEntry() {
        return attSubjectEntry;
    }

    @Override
    public TieRequest getRequest() {
        return request;
    }

    @Override
    public DataPackage<T> getDataPackage() {
        return dataPackage;
    }

    @Override
    public List<T> getAllDataNodes() {
        // Flattens every phase result added so far. A step therefore sees the nodes of earlier
        // phases and those of earlier steps in its own phase, because the current phase's result
        // is registered before its steps run.
        return dataPackage.getAllDataNodes();
    }

    @Override
    public TieVariable getTieVariable() {
        return tieVariable;
    }

    @Override
    public Map<String, Object> getInitParams() {
        return initParams;
    }

    @Override
    public TieStepIdentity getTieStepIdentity() {
        return stepIdentity;
    }

    @Override
    public List<T> getDataNodesOfPrevStepExecutor() {
        return prevStepNodes;
    }
}
