/*
 * Takes each data package a line commits and turns it into what is stored or handed on. Routers
 * are made per line; the engine collects their store wrappers when the line has finished.
 */
package kd.wtc.wtes.business.drouter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

public interface DataPackageRouter<T extends ITieDataNode<T>> {

    void setTieRequest(TieRequest tieRequest);

    void setInitParams(Map<String, Object> initParams);

    void setAttSubject(AttSubject attSubject);

    void commit(DataPackage<T> dataPackage);

    default List<RecordAndPackageWrapper> getRecordAndPackageWrappers() {
        return Collections.emptyList();
    }
}
