/*
 * One result a step produces for a person's date: it knows its id, the step that made it and the
 * nodes it was made from.
 */
package kd.wtc.wtes.business.core.datanode;

import java.util.List;

import kd.wtc.wtes.business.core.scheme.TieStepIdentity;

public interface ITieDataNode<T extends ITieDataNode<T>> {

    long getId();

    void setId(long id);

    TieStepIdentity getStepIdentity();

    void setStepIdentity(TieStepIdentity stepIdentity);

    List<T> getParentDataNodes();
}
