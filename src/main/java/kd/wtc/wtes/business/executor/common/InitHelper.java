/*
 * Loading helpers of the executors and initializers, and the item amounts the evaluators book.
 */
package kd.wtc.wtes.business.executor.common;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public final class InitHelper {

    private InitHelper() {
    }

    /**
     * An item amount of the seconds on the date, with the day equivalent of the person's shift that
     * day (zero without a shift).
     */
    public static AttItemInstance createAttItem(LocalDate date, BigDecimal seconds, ShiftTableSingle shiftTableSingle, AttItemSpec attItemSpec) {
        ShiftSpec shiftSpec = shiftTableSingle == null ? null : shiftTableSingle.getShiftSpec(date);
        BigDecimal days = shiftSpec == null ? BigDecimal.ZERO : shiftSpec.secondsToDays(seconds);
        return new AttItemInstance(attItemSpec, seconds, days, seconds, null);
    }

    /**
     * Every version of the given business objects of a time-sequenced entity that is valid on at
     * least one day of startDate..endDate; no ids give no rows.
     */
    public static DynamicObject[] getHisDyArr(String entityName, Collection<Long> boIds, LocalDate startDate, LocalDate endDate) {
        if (boIds == null || boIds.isEmpty()) {
            return new DynamicObject[0];
        }
        QFilter[] range = TimeSeqEntityGenerateUtils.getQueryCondition(startDate, endDate);
        QFilter[] filters = {new QFilter("boid", "in", boIds), range[0], range[1]};
        return new HRBaseServiceHelper(entityName).loadDynamicObjectArray(filters);
    }
}
