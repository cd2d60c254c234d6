/*
 * Stand-in for the sibling quota module's QTBillOuterService: mends a calculated leave bill from
 * the snapshot stored when it was last deducted, filling in what the calculated bill lacks.
 */
package kd.wtc.wtp.business.cumulate.trading;

import java.util.ArrayList;

import kd.wtc.wtbs.common.deduction.BillApply;

public final class QTBillOuterService {

    private QTBillOuterService() {
    }

    /**
     * The current bill takes the stored bill's entries when it has none, and its number, file bo,
     * parent and original ids where its own are missing; values it has are kept.
     */
    public static void amendOldBillApply(BillApply cur, BillApply stored) {
        if (cur == null || stored == null) {
            return;
        }
        if ((cur.getEntryEntities() == null || cur.getEntryEntities().isEmpty()) && stored.getEntryEntities() != null) {
            cur.setEntryEntities(new ArrayList<>(stored.getEntryEntities()));
        }
        if (cur.getBillNo() == null) {
            cur.setBillNo(stored.getBillNo());
        }
        if (cur.getAttFileBoId() == null) {
            cur.setAttFileBoId(stored.getAttFileBoId());
        }
        if (cur.getParentId() == 0L) {
            cur.setParentId(stored.getParentId());
        }
        if (cur.getOriginalId() == 0L) {
            cur.setOriginalId(stored.getOriginalId());
        }
    }
}
