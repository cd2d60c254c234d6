/*
 * The quota types of a run (payload of QT_TYPE), by id.
 */
package kd.wtc.wtes.business.quota.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class QuotaTypeTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, QuotaType> quotaTypeMap;

    public QuotaTypeTable(Map<Long, QuotaType> quotaTypeMap) {
        this.quotaTypeMap = quotaTypeMap == null ? Collections.emptyMap() : quotaTypeMap;
    }

    /** The quota type, or null for an id the run did not load. */
    public QuotaType getQuotaTypeById(long id) {
        return quotaTypeMap.get(id);
    }

    @Override
    public String toString() {
        return "QuotaTypeTable" + quotaTypeMap;
    }
}
