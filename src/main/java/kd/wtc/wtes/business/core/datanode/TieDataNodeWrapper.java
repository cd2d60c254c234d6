/*
 * Makes the data package of one person's date and stamps the nodes a step produced with a new id
 * and the step that made them, before the line adds them to that package.
 */
package kd.wtc.wtes.business.core.datanode;

import java.util.List;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;

public interface TieDataNodeWrapper<T extends ITieDataNode<T>> {

    DataPackage<T> newDataPackage(AttSubject.AttSubjectEntry attSubjectEntry, String version);

    default List<T> wrap(List<T> nodes, TieStepIdentity stepIdentity, TieDataNodeIdService idService) {
        for (T node : nodes) {
            if (node.getId() == 0L) {
                node.setId(idService.nextId());
            }
            if (node.getStepIdentity() == null) {
                node.setStepIdentity(stepIdentity);
            }
        }
        return nodes;
    }
}
