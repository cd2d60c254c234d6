/* Stand-in for the sibling module's attendance-file scope service: which attendance file versions of given persons fall within a date range (the scope bills of those persons may touch). */
package kd.wtc.wtbs.business.bill;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface IAttfileLimitScopeService {

    /**
     * The file versions valid on at least one day of startDate..endDate, by attendance person id;
     * attFileBoIds (null = any file) and attPersonIds (null = any person) narrow the files.
     */
    Map<Long, List<DynamicObject>> queryAttfileVersionInfo(List<Long> attFileBoIds, List<Long> attPersonIds, Date startDate, Date endDate);
}
