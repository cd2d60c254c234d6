/*
 * What a step sees of the line it runs in: the subject entry (person and date), the request, the
 * date's data package, the run's init data, the shared variables and its own step identity.
 */
package kd.wtc.wtes.business.core.chain;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;

public interface TieContext<T extends ITieDataNode<T>> {

    AttSubject.AttSubjectEntry getAttSubjectEntry();

    TieRequest getRequest();

    DataPackage<T> getDataPackage();

    List<T> getAllDataNodes();

    TieVariable getTieVariable();

    Map<String, Object> getInitParams();

    TieStepIdentity getTieStepIdentity();

    default Object getInitParam(String key) {
        return getInitParams().get(key);
    }

    /**
     * The nodes the previous step of the current phase produced; for a phase's first step, the
     * previous phase's result (leaves or all nodes as that phase declares).
     */
    List<T> getDataNodesOfPrevStepExecutor();
}
