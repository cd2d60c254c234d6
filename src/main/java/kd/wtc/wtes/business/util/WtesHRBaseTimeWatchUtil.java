/*
 * Service helpers that time their writes: each save and delete is logged at debug level with the
 * timer name and its elapsed milliseconds.
 */
package kd.wtc.wtes.business.util;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtes.business.log.TieLogFactory;

public final class WtesHRBaseTimeWatchUtil {

    private static final Log LOG = TieLogFactory.getLog(WtesHRBaseTimeWatchUtil.class);

    private WtesHRBaseTimeWatchUtil() {
    }

    /**
     * Returns an anonymous subclass bound to entityName that overrides only
     * save(DynamicObjectCollection) and deleteByFilter; it does not override any other method.
     * timerName is captured for the log lines.
     */
    public static HRBaseServiceHelper create(String timerName, String entityName) {
        return new HRBaseServiceHelper(entityName) {
            @Override
            public void save(DynamicObjectCollection collection) {
                // Only the super call is timed, using wall-clock milliseconds. If the call throws,
                // nothing is logged and the exception goes on to the caller.
                long start = System.currentTimeMillis();
                super.save(collection);
                // The row count is read after the save has finished.
                LOG.debug("{} save {} rows, {} ms", timerName, collection.size(), System.currentTimeMillis() - start);
            }

            @Override
            public void deleteByFilter(QFilter[] filters) {
                long start = System.currentTimeMillis();
                super.deleteByFilter(filters);
                LOG.debug("{} delete, {} ms", timerName, System.currentTimeMillis() - start);
            }
        };
    }
}
