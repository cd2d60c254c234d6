/*
 * Everything a line computed for one person and date: the result of each phase in scheme order.
 */
package kd.wtc.wtes.business.core.datanode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DataPackage<T extends ITieDataNode<T>> {

    private final LocalDate chainDate;
    private final String version;
    /**
     * Holds phase results in the order they are added. TieLine adds one result per phase before
     * that phase's steps run, so the list follows the scheme's phase order.
     */
    private final List<TiePhaseDataResult<T>> phaseDataResults = new ArrayList<>();

    public DataPackage(LocalDate chainDate, String version) {
        this.chainDate = chainDate;
        this.version = version;
    }

    public LocalDate getChainDate() {
        return chainDate;
    }

    public String getVersion() {
        return version;
    }

    public List<TiePhaseDataResult<T>> getPhaseDataResults() {
        return phaseDataResults;
    }

    public void addPhaseDataResult(TiePhaseDataResult<T> phaseDataResult) {
        phaseDataResults.add(phaseDataResult);
    }

    /**
     * Builds a new list on each call by joining every phase's nodes in phase order. With no phases
     * it returns an empty list, and changing the returned list leaves the package as it was.
     */
    public List<T> getAllDataNodes() {
        List<T> all = new ArrayList<>();
        for (TiePhaseDataResult<T> result : phaseDataResults) {
            all.addAll(result.getPhaseDataNodes());
        }
        return all;
    }
}
