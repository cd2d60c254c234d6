/*
 * Builds the period total row (wtctd_atttotalbase) of a person period.
 */
package kd.wtc.wtes.business.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContext;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.attendperson.AttendPersonModel;

/**
 * Holds only static helpers; the private constructor keeps it from being created.
 */
public final class PeriodContextUtil {

    private PeriodContextUtil() {
    }

    /**
     * Sets only the identity columns of a new row of the given entity type: the person and period
     * ids and bounds from perAttPeriod, the file's bid, id and employee from attFileModel, and the
     * version from context. A null context, perAttPeriod or attFileModel throws a
     * NullPointerException.
     */
    public static DynamicObject getBaseAttTotalData(TieAttPeriodContext context, PerAttPeriod perAttPeriod, AttendPersonModel personModel,
                                                    AttFileModel attFileModel, MainEntityType mainEntityType) {
        // The row is only built here; it is not saved, and the caller decides what to do with it.
        DynamicObject total = new DynamicObject(mainEntityType);
        total.set("attperson", perAttPeriod.getPersonId());
        total.set("attfilebo", attFileModel.getBid());
        total.set("attfile", attFileModel.getId());
        total.set("employee", attFileModel.getEmployeeId());
        total.set("perattperiodid", perAttPeriod.getId());
        total.set("attperiodid", perAttPeriod.getAttPeriodId());
        total.set("perattbegindate", perAttPeriod.getPerAttBeginDate());
        total.set("perattenddate", perAttPeriod.getPerAttEndDate());
        total.set("versionid", context.getVersion());
        return total;
    }
}
