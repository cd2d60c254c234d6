/*
 * Stand-in for the sibling quota module's QTBillEntryDealDetail: the quota detail line one bill
 * entry was deducted from (the line's id; 0 when no line was used).
 */
package kd.wtc.wtp.business.cumulate.trading.model;

import java.io.Serializable;

public class QTBillEntryDealDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private long qtSummaryDetailId;

    public long getQtSummaryDetailId() {
        return qtSummaryDetailId;
    }

    public void setQtSummaryDetailId(long qtSummaryDetailId) {
        this.qtSummaryDetailId = qtSummaryDetailId;
    }

    @Override
    public String toString() {
        return "QTBillEntryDealDetail{line=" + qtSummaryDetailId + '}';
    }
}
