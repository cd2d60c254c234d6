/*
 * The original punch records of a calculation run (payload of PUNCHCARD_DATA): the rows of
 * wtpm_punchcard (attperson, punchtime, timezone, source, device) of the request's persons whose
 * punch time falls from the day before the request start to the end of the day after the request
 * end, by attendance person in punch-time order.
 */
package kd.wtc.wtes.business.model.rlad;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;

public class AdCalcDataModel {

    private static final String ENTITY = "wtpm_punchcard";

    private final Map<Long, List<DynamicObject>> originalCardMap = new HashMap<>(16);

    public void initOriginalCard(InitParam initParam) {
        List<Long> attPersonIds = initParam.getAttPersonIds();
        if (attPersonIds == null || attPersonIds.isEmpty()) {
            return;
        }
        QFilter filter = new QFilter("attperson", "in", attPersonIds)
                .and("punchtime", ">=", WTCDateUtils.toDate(initParam.getStartDate().minusDays(1)))
                .and("punchtime", "<", WTCDateUtils.toDate(initParam.getEndDate().plusDays(2)));
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY).query("attperson,punchtime,timezone,source,device", filter.toArray());
        for (DynamicObject row : rows) {
            originalCardMap.computeIfAbsent(row.getLong("attperson.id"), k -> new ArrayList<>()).add(row);
        }
        for (List<DynamicObject> cards : originalCardMap.values()) {
            cards.sort(Comparator.comparing(row -> row.getDate("punchtime")));
        }
    }
}
