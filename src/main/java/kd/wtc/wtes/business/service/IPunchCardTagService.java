/*
 * Punch-card tag versions valid within a date range.
 */
package kd.wtc.wtes.business.service;

import java.time.LocalDate;
import java.util.List;

import kd.wtc.wtes.business.model.rlra.PunchCardTagEntity;

public interface IPunchCardTagService {

    List<PunchCardTagEntity> listValidHisVersionsInRangeDate(LocalDate fromDate, LocalDate toDate);
}
