/*
 * Loads attendance item versions.
 */
package kd.wtc.wtes.business.service;

import java.time.LocalDate;
import java.util.List;

import kd.wtc.wtes.business.model.AttItemSpec;

public interface IAttItemSpecService {

    /** Every attendance item version valid on at least one day of fromDate..toDate. */
    List<AttItemSpec> listValidHisVersionsInRangeDate(LocalDate fromDate, LocalDate toDate);
}
