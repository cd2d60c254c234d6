/*
 * The earliest employment start day of each attendance file's person, by file BoId (payload of
 * FIRST_EMPLOYEE_STARTDAY); it replaces the employee's own start as the working begin date.
 */
package kd.wtc.wtes.business.quota.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class QuotaEmployeeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, Date> earlistEmployeeStartDay;

    public QuotaEmployeeData(Map<Long, Date> earlistEmployeeStartDay) {
        this.earlistEmployeeStartDay = earlistEmployeeStartDay == null ? Collections.emptyMap() : earlistEmployeeStartDay;
    }

    public Map<Long, Date> getEarlistEmployeeStartDay() {
        return earlistEmployeeStartDay;
    }
}
