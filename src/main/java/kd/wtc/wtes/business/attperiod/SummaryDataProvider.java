/*
 * The records a period summary adds up: each with its item, item version, value and, under
 * attmain, the person period it belongs to.
 */
package kd.wtc.wtes.business.attperiod;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface SummaryDataProvider {

    List<DynamicObject> getSumAttRecords();
}
