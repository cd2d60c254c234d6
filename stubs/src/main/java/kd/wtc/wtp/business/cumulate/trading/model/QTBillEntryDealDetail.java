/*
 * Stand-in for the sibling quota module's QTBillEntryDealDetail: how much of one bill entry was
 * deducted from one quota detail line (the line's id; 0 when no line was used).
 */
package kd.wtc.wtp.business.cumulate.trading.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class QTBillEntryDealDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private long qtSummaryDetailId;
    private BigDecimal value = BigDecimal.ZERO;

    public long getQtSummaryDetailId() {
        return qtSummaryDetailId;
    }

    public void setQtSummaryDetailId(long qtSummaryDetailId) {
        this.qtSummaryDetailId = qtSummaryDetailId;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value == null ? BigDecimal.ZERO : value;
    }

    @Override
    public String toString() {
        return "QTBillEntryDealDetail{line=" + qtSummaryDetailId + ", value=" + value + '}';
    }
}
