/*
 * Stand-in for the quota module's formula view of a quota detail line: the line's identity, cycle
 * period, dates and amounts as quota formulas read them, copied when the view is made.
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

    public long getBid() {
        return bid;
    }

    public long getQtTypeId() {
        return qtTypeId;
    }

    public int getPeriodNum() {
        return periodNum;
    }

    public String getSource() {
        return source;
    }

    public Date getGenStartDate() {
        return genStartDate;
    }

    public Date getGenEndDate() {
        return genEndDate;
    }

    public Date getUseStartDate() {
        return useStartDate;
    }

    public Date getUseEndDate() {
        return useEndDate;
    }

    public BigDecimal getGenValue() {
        return genValue;
    }

    public BigDecimal getUsableValue() {
        return usableValue;
    }

    public BigDecimal getUsedValue() {
        return usedValue;
    }

    public BigDecimal getPastValue() {
        return pastValue;
    }

    public BigDecimal getCarryDownedValue() {
        return carryDownedValue;
    }

    public BigDecimal getSettlementValue() {
        return settlementValue;
    }

    public BigDecimal getCanBeOdValue() {
        return canBeOdValue;
    }

    @Override
    public String toString() {
        return "QTTieLineDetail{bid=" + bid + ", period=" + periodNum + ", gen=" + genValue + ", usable=" + usableValue + '}';
    }
}
