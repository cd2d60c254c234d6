/*
 * A bill calculation service: calculates the bills of a batch of attendance files over a date
 * range (or the given bills) and reports the files whose bills could not be calculated; and gives
 * what one audited bill adds (calBillAugmentation).
 */
package kd.wtc.wtes.business.billcal;

import java.util.List;

import kd.wtc.wtbs.common.deduction.BillCalResult;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;

public interface IBillCalService<T> {

    BillCalResult<T> calBillDeductionBatch(QuotaCalBatchReq req);

    List<T> calBillAugmentation(T bill);
}
