/*
 * Base of the standard routers: it holds the run's request, init data and the line's subject, and
 * hands each committed package to commitStd as a standard package. What a subclass makes for the
 * store is collected until the line has finished.
 */
package kd.wtc.wtes.business.drouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.std.datanode.DataPackageStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

public abstract class AbstractDataPackageRouterStd implements DataPackageRouter<TieDataNodeStd> {

    private TieRequest tieRequest;
    private Map<String, Object> initParams;
    private AttSubject attSubject;
    private final List<RecordAndPackageWrapper> wrappers = new ArrayList<>();

    @Override
    public void setTieRequest(TieRequest tieRequest) {
        this.tieRequest = tieRequest;
    }

    public TieRequest getTieRequestStd() {
        return tieRequest;
    }

    @Override
    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    @Override
    public void setAttSubject(AttSubject attSubject) {
        this.attSubject = attSubject;
    }

    public AttSubject getAttSubject() {
        return attSubject;
    }

    @Override
    public void commit(DataPackage<TieDataNodeStd> dataPackage) {
        commitStd((DataPackageStd) dataPackage);
    }

    public abstract void commitStd(DataPackageStd dataPackage);

    protected void addRecordAndPackageWrapper(RecordAndPackageWrapper wrapper) {
        wrappers.add(wrapper);
    }

    @Override
    public List<RecordAndPackageWrapper> getRecordAndPackageWrappers() {
        return wrappers;
    }
}
