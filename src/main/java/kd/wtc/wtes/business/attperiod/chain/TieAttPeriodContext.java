/*
 * Context of the attendance-period summary: the data loaded for the period's persons.
 */
package kd.wtc.wtes.business.attperiod.chain;

import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.ShiftSpecData;
import kd.wtc.wtes.business.model.ShiftTable;

public interface TieAttPeriodContext {

    AttFileCabinet getAttFileCabinet();

    ShiftSpecData getShiftSpecData();

    ShiftTable getShiftTable();
}
