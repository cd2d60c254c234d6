/*
 * Stand-in for the sibling module's micro-service caller. Handlers can be registered per
 * app/service/method; built in are the person service-length queries of hrpi IHRPIEmployeeService
 * (listPersonServiceLenByDateRange = old algorithm, ...New = new algorithm), answered from the
 * in-memory entity hrpi_servicelen (employee, algorithm "old"/"new", type socialWork/companyWork/
 * comSerCount, startdate, enddate, value): the rows of the requested employees overlapping the
 * requested range, as {success, data: {employeeId: {type: {"yyyy-MM-dd~yyyy-MM-dd": value}}}}.
 */
package kd.wtc.wtbs.business.servicehelper;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public final class WTCServiceHelper {

    public static final String SERVICE_LEN_ENTITY = "hrpi_servicelen";
    private static final Map<String, Function<Object[], Object>> HANDLERS = new ConcurrentHashMap<>();

    static {
        register("hrpi", "IHRPIEmployeeService", "listPersonServiceLenByDateRange", args -> serviceLen(args, "old"));
        register("hrpi", "IHRPIEmployeeService", "listPersonServiceLenByDateRangeNew", args -> serviceLen(args, "new"));
    }

    private WTCServiceHelper() {
    }

    public static void register(String appId, String serviceName, String methodName, Function<Object[], Object> handler) {
        HANDLERS.put(appId + '/' + serviceName + '/' + methodName, handler);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        Function<Object[], Object> handler = HANDLERS.get(appId + '/' + serviceName + '/' + methodName);
        if (handler == null) {
            throw new KDBizException("No service " + appId + '/' + serviceName + '/' + methodName);
        }
        return handler.apply(args);
    }

    @SuppressWarnings("unchecked")
    private static Object serviceLen(Object[] args, String algorithm) {
        Map<String, Object> req = (Map<String, Object>) args[0];
        Collection<Long> employeeIds = (Collection<Long>) req.get("employeeids");
        Date start = (Date) req.get("startdate");
        Date end = (Date) req.get("enddate");
        QFilter filter = new QFilter("employee", "in", employeeIds).and("algorithm", "=", algorithm)
                .and("startdate", "<=", end).and("enddate", ">=", start);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Map<Long, Map<String, Map<String, Double>>> data = new HashMap<>();
        for (DynamicObject row : EntityStore.query(SERVICE_LEN_ENTITY, filter)) {
            String range = format.format(row.getDate("startdate")) + '~' + format.format(row.getDate("enddate"));
            data.computeIfAbsent(row.getLong("employee"), k -> new HashMap<>())
                    .computeIfAbsent(row.getString("type"), k -> new HashMap<>())
                    .put(range, row.getBigDecimal("value").doubleValue());
        }
        Map<String, Object> res = new HashMap<>(4);
        res.put("success", Boolean.TRUE);
        res.put("data", data);
        return res;
    }
}
