/*
 * Gathers the wrappers of one version and shard until storeImmediately writes them through the
 * default config's store services; clearAfterError removes a file's rows after an error date.
 */
package kd.wtc.wtes.business.storage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.service.IDataPackageStoreService;

public class VersionDataPackageStore {

    private final List<RecordAndPackageWrapper> wrappers = new ArrayList<>();

    public synchronized void store(RecordAndPackageWrapper recordAndPackageWrapper) {
        wrappers.add(recordAndPackageWrapper);
    }

    public DataPackageStoreResult storeImmediately() {
        List<RecordAndPackageWrapper> batch;
        synchronized (this) {
            batch = new ArrayList<>(wrappers);
            wrappers.clear();
        }
        try {
            return new DataPackageStoreExecutor(TieEngineConfigs.DEFAULT.getDataPackageStoreServices(), batch, RequestContext.get()).call();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void clearAfterError(Long attFileBoId, Date errorDate) {
        for (IDataPackageStoreService service : TieEngineConfigs.DEFAULT.getDataPackageStoreServices()) {
            service.deleteRecordByAttFileBoIdAfterErrorDate(attFileBoId, errorDate);
        }
    }
}
