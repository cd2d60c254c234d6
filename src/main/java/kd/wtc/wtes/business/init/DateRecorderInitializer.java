/*
 * Builds per-employee service-length recorders for a date range by calling two remote
 * employee-service methods, one per algorithm, and merging their results. Each query widens the
 * range by one day on both sides, sends the employee ids, and turns the returned per-type range
 * counts into ascending DatePoint lists through convertPointList. The merge keys by employee id
 * and starts from the new-algorithm map. An employee with data from both algorithms gets the two
 * recorders linked to each other. An employee with only old-algorithm data gets the old recorder.
 * A failed call contributes no entries rather than throwing.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.quota.NewCalEffectiveDateUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.model.EmployeeDateRecorder;

/**
 * 日期计数器初始化
 */
public class DateRecorderInitializer {
    private static final Log LOG = LogFactory.getLog(DateRecorderInitializer.class);
    /**
     * Sent to the service as "precision" and also picks the rounding in convertPointList; with 1d
     * every count is truncated to a whole number, so 3.7 becomes 3.0.
     */
    public static final Double precision = 1d;
    public static final int batchSize = 1000;

    /**
     * 日期计数器快速查询接口
     */
    public static Map<Long, EmployeeDateRecorder> queryEmployeeDateRecorder(InitParam initRequest,
        Collection<Long> employeeIds) {
        // Only the start and end dates of the request are used; the call goes to the overload
        // below.
        LocalDate startDate = initRequest.getStartDate();
        LocalDate endDate = initRequest.getEndDate();
        return queryEmployeeDateRecorder(employeeIds, startDate, endDate);
    }

    /**
     * Both queries always run, and the new-algorithm query runs first; their results are combined
     * so each employee id appears at most once in the returned map.
     */
    public static Map<Long, EmployeeDateRecorder> queryEmployeeDateRecorder(Collection<Long> employeeIds,
        LocalDate startDate, LocalDate endDate) {
        // 算法切换日期
        LocalDate algorithmSplitDate = NewCalEffectiveDateUtils.algorithmSplitDate();
        // 新算法当前时间范围的数据
        Map<Long, EmployeeDateRecorder> newAlgorithmRecorderMap =
            queryEmployeeDateRecorderNewAlgorithm(employeeIds, startDate, endDate, algorithmSplitDate);
        // 老算法当前时间范围的数据
        Map<Long, EmployeeDateRecorder> oldAlgorithmRecorderMap =
            queryEmployeeDateRecorderOldAlgorithm(employeeIds, startDate, endDate, algorithmSplitDate);
        // 新老算法都有数据时互相关联，并从老算法map中移除，避免重复处理
        for (Map.Entry<Long, EmployeeDateRecorder> newAlEntry : newAlgorithmRecorderMap.entrySet()) {
            EmployeeDateRecorder newAlRecorder = newAlEntry.getValue();
            // Removing while matching leaves the old map holding only employees without
            // new-algorithm data, so the second loop cannot add a duplicate key.
            EmployeeDateRecorder oldAlRecorder = oldAlgorithmRecorderMap.remove(newAlEntry.getKey());
            if (oldAlRecorder != null) {
                // The link is set in both directions, so code holding either recorder can reach
                // the other algorithm's data.
                newAlRecorder.setOtherAlgorithmRecorder(oldAlRecorder);
                oldAlRecorder.setOtherAlgorithmRecorder(newAlRecorder);
            }
        }
        // 只有老算法数据的
        for (Map.Entry<Long, EmployeeDateRecorder> oldAlEntry : oldAlgorithmRecorderMap.entrySet()) {
            EmployeeDateRecorder oldAlRecorder = oldAlEntry.getValue();
            // Old-only employees are copied into the new map, so the new-algorithm recorder wins
            // whenever both exist.
            if (oldAlRecorder != null) {
                newAlgorithmRecorderMap.put(oldAlEntry.getKey(), oldAlEntry.getValue());
            }
        }

        // The returned map is the new-algorithm map itself, extended with the old-only entries.
        return newAlgorithmRecorderMap;
    }

    /**
     * 查询老算法得到的服务计数
     */
    private static Map<Long, EmployeeDateRecorder> queryEmployeeDateRecorderOldAlgorithm(Collection<Long> employeeIds,
        LocalDate startDate, LocalDate endDate, LocalDate algorithmSplitDate) {
        // The service is asked for one extra day on each side, so a start of the 10th and an end
        // of the 20th are sent as the 9th and the 21st; the recorders still receive the unwidened
        // dates.
        Date expandStart = WTCDateUtils.addDays(WTCDateUtils.toDate(startDate), -1);
        Date expandEnd = WTCDateUtils.addDays(WTCDateUtils.toDate(endDate), 1);
        Map<String, Object> req = new HashMap<>();
        req.put("employeeids", new ArrayList<>(employeeIds));
        req.put("startdate", expandStart);
        req.put("enddate", expandEnd);
        req.put("precision", precision);
        Map<Long, EmployeeDateRecorder> recorderMap = new HashMap<>(employeeIds.size());
        // The span is closed by try-with-resources on every path, including the early return on
        // failure.
        try (Span chainSpan = TaskTracer.newSpan("oldlistPerson")) {
            chainSpan.debug("requst", req);
            Map<String, Object> res = null;
            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("listPersonServiceLenByDateRange success. req={}", req);
                }
                // The response is expected to be a map with a Boolean "success" and a "data" map
                // keyed by employee id.
                res = (Map<String, Object>)WTCServiceHelper
                    .invokeHRMPService("hrpi", "IHRPIEmployeeService", "listPersonServiceLenByDateRange", new Object[] {
                        req});
                if (LOG.isDebugEnabled()) {
                    LOG.info("listPersonServiceLenByDateRange success. res={}", res);
                }
            } catch (Exception exp) {
                LOG.warn("listPersonServiceLenByDateRange error. req={},exp={}", req, exp);
                chainSpan.debug("response", "listPersonServiceLenByDateRange fail");
                // Any exception from the call yields an empty map, which the merge treats as no
                // old-algorithm data for any employee.
                return recorderMap;
            }
            // A null or false success flag takes the warning branch and leaves the map empty.
            Boolean success = (Boolean)res.get("success");
            if (success != null && success) {
                // Data shape: employee id -> type key ("socialWork", "companyWork", "comSerCount")
                // -> "start~end" string -> count.
                Map<Long, Map<String, Map<String, Double>>> data = (Map<Long, Map<String, Map<String, Double>>>)res
                    .get("data");
                chainSpan.debug("response", data);
                if (data != null) {
                    for (Map.Entry<Long, Map<String, Map<String, Double>>> entry : data.entrySet()) {
                        Long employeeId = entry.getKey();
                        Map<String, Map<String, Double>> dateMap = entry.getValue();
                        EmployeeDateRecorder recorder =
                            new EmployeeDateRecorder(false, algorithmSplitDate, employeeId, startDate, endDate);
                        // A type key that is missing or has an empty map gives an empty point list
                        // for that type, not null.
                        recorder.setSocialWorkDPListAsc(convertPointList("socialWork", dateMap));
                        recorder.setCompanyWorkDPListAsc(convertPointList("companyWork", dateMap));
                        recorder.setComSerCountDPListAsc(convertPointList("comSerCount", dateMap));
                        recorderMap.put(employeeId, recorder);
                    }
                }
            } else {
                LOG.warn("DateRecorderInitializer call interface fail, request={},response={}", req, res);
                chainSpan.debug("response", "listPersonServiceLenByDateRange fail");
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("DateRecorderInitializer recorderMap={}", recorderMap);
            }
        }
        return recorderMap;
    }

    /**
     * 查询新算法得到的服务计数
     */
    private static Map<Long, EmployeeDateRecorder> queryEmployeeDateRecorderNewAlgorithm(Collection<Long> employeeIds,
        LocalDate startDate, LocalDate endDate, LocalDate algorithmSplitDate) {
        // This mirrors the old-algorithm query but calls listPersonServiceLenByDateRangeNew and
        // builds recorders flagged true.
        Date expandStart = WTCDateUtils.addDays(WTCDateUtils.toDate(startDate), -1);
        Date expandEnd = WTCDateUtils.addDays(WTCDateUtils.toDate(endDate), 1);
        Map<String, Object> req = new HashMap<>();
        req.put("employeeids", new ArrayList<>(employeeIds));
        req.put("startdate", expandStart);
        req.put("enddate", expandEnd);
        req.put("precision", precision);
        Map<Long, EmployeeDateRecorder> recorderMap = new HashMap<>(employeeIds.size());
        try (Span chainSpan = TaskTracer.newSpan("newlistPerson")) {
            chainSpan.debug("requst", req);
            Map<String, Object> res = null;
            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("新算法接口listPersonServiceLenByDateRangeNew begin. req={}", req);
                }
                res = (Map<String, Object>)WTCServiceHelper
                    .invokeHRMPService("hrpi", "IHRPIEmployeeService", "listPersonServiceLenByDateRangeNew",
                        new Object[] {req});
                LOG.info("新算法接口listPersonServiceLenByDateRangeNew success. res={}", res);
            } catch (Exception exp) {
                LOG.warn("新算法接口listPersonServiceLenByDateRangeNew error. req={},exp={}", req, exp);
                chainSpan.debug("response", "listPersonServiceLenByDateRangeNew fail");
                return recorderMap;
            }
            Boolean success = (Boolean)res.get("success");
            if (success != null && success) {
                Map<Long, Map<String, Map<String, Double>>> data = (Map<Long, Map<String, Map<String, Double>>>)res
                    .get("data");
                chainSpan.debug("response", data);
                if (data != null) {
                    for (Map.Entry<Long, Map<String, Map<String, Double>>> entry : data.entrySet()) {
                        Long employeeId = entry.getKey();
                        Map<String, Map<String, Double>> dateMap = entry.getValue();
                        EmployeeDateRecorder recorder =
                            new EmployeeDateRecorder(true, algorithmSplitDate, employeeId, startDate, endDate);
                        recorder.setSocialWorkDPListAsc(convertPointList("socialWork", dateMap));
                        recorder.setCompanyWorkDPListAsc(convertPointList("companyWork", dateMap));
                        recorder.setComSerCountDPListAsc(convertPointList("comSerCount", dateMap));
                        recorderMap.put(employeeId, recorder);
                    }
                }
            } else {
                LOG.warn(
                    "listPersonServiceLenByDateRangeOldAlgorithm call interface fail, request={}, response={}", req,
                    res);
                chainSpan.debug("response", "listPersonServiceLenByDateRangeNew fail");
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("listPersonServiceLenByDateRangeOldAlgorithm recorderMap={}", recorderMap);
            }
        }
        return recorderMap;
    }

    private static void fillNewAlgorithmRes() {

    }

    /**
     * Turns one type's range-to-count map into change points sorted by date, and returns an empty
     * list if the map is empty or the ranges are not contiguous. For example, days 1–10 with count
     * 5 and days 11–31 with count 6 give the points (day 1, 5, 5) and (day 11, 5, 6).
     */
    private static List<EmployeeDateRecorder.DatePoint>
        convertPointList(String type, Map<String, Map<String, Double>> dateMap) {
        Map<String, Double> dateCountMap = dateMap.get(type);
        if (WTCCollections.isNotEmpty(dateCountMap)) {
            // dateRange right is included in
            List<ZeroTimeDateRange> rangeList = new ArrayList<>(dateCountMap.size());
            for (Map.Entry<String, Double> entry : dateCountMap.entrySet()) {
                String dateRange = entry.getKey();
                Double value = entry.getValue();
                // Entries with a null range or a null count are skipped, not rejected.
                if (dateRange == null || value == null) {
                    continue;
                }
                // In the 0.5 branch, 2.7 gives 2 from intValue and 3 from (int)(2.7+0.5); these
                // differ, so the result is 2.5. By the same rule, 2.3 stays 2.0.
                if (precision == 1d) {
                    value = (double)value.intValue();
                } else if (precision == 0.5d) {
                    int truncated = value.intValue();
                    int rounded = (int)(value + 0.5);
                    value = (double)truncated;
                    if (truncated != rounded) {
                        value += 0.5;
                    }
                }
                // Each key has a start and an end date in yyyy-MM-dd joined by "~", and the end
                // day is inclusive.
                String[] split = dateRange.split("~");
                Date start = WTCDateUtils.str2Date(split[0], "yyyy-MM-dd");
                Date end = WTCDateUtils.str2Date(split[1], "yyyy-MM-dd");
                rangeList.add(new ZeroTimeDateRange(start, end, value));
            }
            // Sorting is required because the entries come from a map in no date order, and the
            // contiguity check below compares neighbours.
            rangeList.sort(new DateAscComparator());
            List<EmployeeDateRecorder.DatePoint> pointList = new ArrayList<>(16);
            if (WTCCollections.isNotEmpty(rangeList)) {
                ZeroTimeDateRange preRange = null;
                for (ZeroTimeDateRange dateRange : rangeList) {
                    if (preRange != null) {
                        // The next range must start exactly one day after the previous inclusive
                        // end; any gap or overlap discards the whole type and returns an empty
                        // list.
                        if (!dateRange.start.equals(WTCDateUtils.addDays(preRange.end, 1))) {
                            LOG.warn("DateType[{}] is not smoothly, dateCountMap={}, rangeList={}", type, dateCountMap,
                                rangeList);
                            return Collections.emptyList();
                        }
                        EmployeeDateRecorder.DatePoint datePoint =
                            new EmployeeDateRecorder.DatePoint(dateRange.start, preRange.cnt, dateRange.cnt);
                        pointList.add(datePoint);
                    } else {
                        // The first range has no predecessor, so its point uses its own count as
                        // both the before and after values.
                        pointList.add(new EmployeeDateRecorder.DatePoint(dateRange.start, dateRange.cnt,
                            dateRange.cnt));
                    }
                    preRange = dateRange;
                }
            }
            return pointList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Orders ranges by start time, then by end time, which keeps a stable order when two ranges
     * share a start.
     */
    private static class DateAscComparator implements Comparator<ZeroTimeDateRange> {

        @Override
        public int compare(ZeroTimeDateRange o1, ZeroTimeDateRange o2) {
            long start1 = o1.start.getTime();
            long start2 = o2.start.getTime();
            long diff = start1 - start2;
            if (diff != 0) {
                // Only the sign of the long difference is returned, so no cast to int can lose it.
                return diff < 0 ? -1 : 1;
            }
            long end1 = o1.end.getTime();
            long end2 = o2.end.getTime();
            diff = end1 - end2;
            return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
        }
    }

    /**
     * Holds one parsed range and its already-rounded count, with both bounds normalized.
     */
    private static class ZeroTimeDateRange {
        private final Date start;
        private final Date end;
        private final Double cnt;

        public ZeroTimeDateRange(Date start, Date end, Double cnt) {
            // Both bounds go through WTCDateUtils.getZeroDate, and the comparator and the
            // adjacency check use only these normalized values.
            this.start = WTCDateUtils.getZeroDate(start);
            this.end = WTCDateUtils.getZeroDate(end);
            this.cnt = cnt;
        }

        @Override
        public String toString() {
            return "ZeroTimeDateRange{" + "start=" + start + ", end=" + end + ", cnt=" + cnt + '}';
        }
    }
}
