/*
 * Wraps a caller-supplied map from employee bid to a (start, end) Date tuple, stored without
 * copying, and looks up one employee's pair.
 */
package kd.wtc.wtes.business.init;

import java.util.Date;
import java.util.Map;

import kd.wtc.wtbs.common.util.Tuple;

public class TieEmployeeData {

    /**
     * 人员bid -> (开始日期, 结束日期)
     **/
    private Map<Long, Tuple<Date, Date>> employeeStartAndEndDateMap;
    public TieEmployeeData(Map<Long, Tuple<Date, Date>> employeeStartAndEndDateMap) {
        this.employeeStartAndEndDateMap = employeeStartAndEndDateMap;
    }

    public static TieEmployeeData of(Map<Long, Tuple<Date, Date>> employeeStartAndEndDateMap) {
        return new TieEmployeeData(employeeStartAndEndDateMap);
    }

    public Map<Long, Tuple<Date, Date>> getEmployeeStartAndEndDateMap() {
        return employeeStartAndEndDateMap;
    }

    /**
     * Returns null when the bid has no entry.
     */
    public Tuple<Date, Date> getEmployeeStartAndEndDateByBid(Long employeeBid) {
        return employeeStartAndEndDateMap.get(employeeBid);
    }
}
