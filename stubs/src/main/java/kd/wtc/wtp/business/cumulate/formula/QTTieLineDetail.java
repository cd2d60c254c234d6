/*
 * Stand-in for the quota module's formula view of a quota detail line: the line's identity, cycle
 * period, dates and amounts, copied when the view is made.
 */
package kd.wtc.wtp.business.cumulate.formula;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

public class QTTieLineDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long bid;
    private final long qtTypeId;
    private final int periodNum;
    private final String source;
    private final Date genStartDate;
    private final Date genEndDate;
    private final Date useStartDate;
    private final Date useEndDate;
    private final BigDecimal genValue;
    private final BigDecimal usableValue;
    private final BigDecimal usedValue;
    private final BigDecimal pastValue;
    private final BigDecimal carryDownedValue;
    private final BigDecimal settlementValue;
    private final BigDecimal canBeOdValue;

    public QTTieLineDetail(QTLineDetail line) {
        this.bid = line.getBid();
        this.qtTypeId = line.getQtTypeId();
        this.periodNum = line.getPeriodNum();
        this.source = line.getSource();
        this.genStartDate = line.getGenStartDate();
        this.genEndDate = line.getGenEndDate();
        this.useStartDate = line.getUseStartDate();
        this.useEndDate = line.getUseEndDate();
        this.genValue = line.getGenValue();
        this.usableValue = line.getUsableValue();
        this.usedValue = line.getUsedValue();
        this.pastValue = line.getPastValue();
        this.carryDownedValue = line.getCarryDownedValue();
        this.settlementValue = line.getSettlementValue();
        this.canBeOdValue = line.getCanBeOdValue();
    }

    @Override
    public String toString() {
        return "QTTieLineDetail{bid=" + bid + ", period=" + periodNum + ", gen=" + genValue + ", usable=" + usableValue + '}';
    }
}
