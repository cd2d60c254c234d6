/*
 * How a carry-down handles a file change inside a cycle: whether the balance crosses to the new
 * file at all, all of it or part of it (QTCrossCarryModeEnum code); for a part, a fixed cap or a
 * percent (PartialCarryTypeEnum code), and what happens to the rest (RemainProcesEnum code).
 */
package kd.wtc.wtes.business.model.rlqt;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * description: 跨组织结转设置
 */
public class QTCrossCarryDown implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean cross;

    private String crossCarryMode;

    private String partialCarryType;

    private BigDecimal crossCarryValue;

    private BigDecimal crossCarryPercent;

    private String remainProcesMode;

    public boolean isCross() {
        return cross;
    }

    public void setCross(boolean cross) {
        this.cross = cross;
    }

    public String getCrossCarryMode() {
        return crossCarryMode;
    }

    public void setCrossCarryMode(String crossCarryMode) {
        this.crossCarryMode = crossCarryMode;
    }

    public String getPartialCarryType() {
        return partialCarryType;
    }

    public void setPartialCarryType(String partialCarryType) {
        this.partialCarryType = partialCarryType;
    }

    public BigDecimal getCrossCarryValue() {
        return crossCarryValue;
    }

    public void setCrossCarryValue(BigDecimal crossCarryValue) {
        this.crossCarryValue = crossCarryValue;
    }

    public BigDecimal getCrossCarryPercent() {
        return crossCarryPercent;
    }

    public void setCrossCarryPercent(BigDecimal crossCarryPercent) {
        this.crossCarryPercent = crossCarryPercent;
    }

    public String getRemainProcesMode() {
        return remainProcesMode;
    }

    public void setRemainProcesMode(String remainProcesMode) {
        this.remainProcesMode = remainProcesMode;
    }
}
