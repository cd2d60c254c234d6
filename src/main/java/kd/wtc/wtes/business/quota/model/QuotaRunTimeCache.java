/*
 * The write cache of one quota run, published under QT_RUN_TIME_CACHE: the stored lines' routers
 * add one calculation record per chain (file BoId, quota type, cycle set and period index). flushDb() writes the records once, after every
 * line, to wtte_qtcalrecord, replacing the rows an earlier run wrote for the same chains.
 */
package kd.wtc.wtes.business.quota.model;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

public class QuotaRunTimeCache {

    private static final Log LOG = LogFactory.getLog(QuotaRunTimeCache.class);

    /** The calculation record of one chain. */
    public static final String ENTITY_CAL_RECORD = "wtte_qtcalrecord";

    private final QuotaRequest request;
    private final Map<String, Map<String, Object>> records = new LinkedHashMap<>();
    private boolean flushed;

    public QuotaRunTimeCache(QuotaRequest request) {
        this.request = request;
    }

    /**
     * Adds (or replaces) the record of a chain; fields are the record's properties (attfilebo,
     * qttype, cycset and periodnum identify the chain).
     */
    public synchronized void addRecord(String indexKey, Map<String, Object> fields) {
        records.put(indexKey, fields);
    }

    /**
     * Writes the records, stamped with the run's task, sub task and version; a second call writes
     * nothing. Returns how many rows were written.
     */
    public synchronized int flushDb() {
        if (flushed) {
            return 0;
        }
        flushed = true;
        HRBaseServiceHelper dao = new HRBaseServiceHelper(ENTITY_CAL_RECORD);
        for (Map<String, Object> fields : records.values()) {
            dao.deleteByFilter(new QFilter[]{new QFilter("attfilebo", "=", fields.get("attfilebo")),
                    new QFilter("qttype", "=", fields.get("qttype")), new QFilter("cycset", "=", fields.get("cycset")),
                    new QFilter("periodnum", "=", fields.get("periodnum"))});
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY_CAL_RECORD);
            fields.forEach(row::set);
            row.set("taskid", request.getTaskId());
            row.set("subtaskid", request.getSubTaskId());
            row.set("version", request.getVersion());
            dao.saveOne(row);
        }
        LOG.info("QuotaRunTimeCache flushed {} records, subTaskId={}", records.size(), request.getSubTaskId());
        return records.size();
    }
}
