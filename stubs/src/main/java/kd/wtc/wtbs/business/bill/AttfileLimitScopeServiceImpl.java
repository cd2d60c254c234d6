/* Stand-in for the sibling module's attendance-file scope service: reads the attendance file version rows (id, boid, attperson, bsed, bsled) from the in-memory EntityStore and groups those valid in the range by attendance person. */
package kd.wtc.wtbs.business.bill;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public class AttfileLimitScopeServiceImpl implements IAttfileLimitScopeService {

    public static final String ATT_FILE_ENTITY = "wtp_attfilebase";

    @Override
    public Map<Long, List<DynamicObject>> queryAttfileVersionInfo(List<Long> attFileBoIds, List<Long> attPersonIds, Date startDate,
            Date endDate) {
        List<QFilter> filters = new ArrayList<>(4);
        filters.add(new QFilter("bsed", "<=", endDate).or("bsed", "is null", null));
        filters.add(new QFilter("bsled", ">=", startDate).or("bsled", "is null", null));
        if (attFileBoIds != null) {
            filters.add(new QFilter("boid", "in", attFileBoIds));
        }
        if (attPersonIds != null) {
            filters.add(new QFilter("attperson", "in", attPersonIds));
        }
        Map<Long, List<DynamicObject>> res = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.query(ATT_FILE_ENTITY, filters.toArray(new QFilter[0]))) {
            res.computeIfAbsent(row.getLong("attperson"), k -> new ArrayList<>()).add(row);
        }
        return res;
    }
}
