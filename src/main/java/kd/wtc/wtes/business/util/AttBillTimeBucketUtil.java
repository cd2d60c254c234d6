/*
 * The bill loaders of a calculation run, by bill category. Each loader gets the init request and
 * returns the approved bills (billstatus "C") of the request's attendance files that overlap the
 * request range widened by one day on each side (a night shift may reach into a neighbour day). Leave
 * bills are wtabm_vaapply rows, overtime bills wtom_otapply rows.
 */
package kd.wtc.wtes.business.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;

public class AttBillTimeBucketUtil {

    /** Leave bills. */
    public static final String BILL_VA = "VA";

    /** Overtime bills. */
    public static final String BILL_OT = "OT";

    public static final Map<String, Function<InitParam, List<DynamicObject>>> billEntry;

    static {
        Map<String, Function<InitParam, List<DynamicObject>>> entries = new LinkedHashMap<>(4);
        entries.put(BILL_VA, initParam -> loadApprovedBills("wtabm_vaapply", initParam));
        entries.put(BILL_OT, initParam -> loadApprovedBills("wtom_otapply", initParam));
        billEntry = Collections.unmodifiableMap(entries);
    }

    private AttBillTimeBucketUtil() {
    }

    private static List<DynamicObject> loadApprovedBills(String entityName, InitParam initParam) {
        List<Long> attFileBoIds = initParam.getAttFileBoIdList();
        if (attFileBoIds == null || attFileBoIds.isEmpty()) {
            return Collections.emptyList();
        }
        QFilter filter = new QFilter("attfile", "in", attFileBoIds)
                .and("startdate", "<", WTCDateUtils.toDate(initParam.getEndDate().plusDays(2)))
                .and("enddate", ">=", WTCDateUtils.toDate(initParam.getStartDate().minusDays(1)))
                .and("billstatus", "=", "C");
        return Arrays.asList(new HRBaseServiceHelper(entityName).query(filter.toArray()));
    }
}
