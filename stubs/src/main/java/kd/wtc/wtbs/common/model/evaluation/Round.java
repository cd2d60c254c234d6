/* Stand-in for the sibling module's rounding range: values between the lower and upper limit (each bound inclusive or not) become the target value, or keep their own value when originValue is set; circulate repeats the ranges over each whole unit. */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.math.BigDecimal;

public class Round implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal lowerLimitValue;
    private boolean containLower;
    private BigDecimal upperLimitValue;
    private boolean containUpper;
    private boolean originValue;
    private BigDecimal targetValue;
    private boolean circulate;

    public BigDecimal getLowerLimitValue() {
        return lowerLimitValue;
    }

    public void setLowerLimitValue(BigDecimal lowerLimitValue) {
        this.lowerLimitValue = lowerLimitValue;
    }

    public boolean isContainLower() {
        return containLower;
    }

    public void setContainLower(boolean containLower) {
        this.containLower = containLower;
    }

    public BigDecimal getUpperLimitValue() {
        return upperLimitValue;
    }

    public void setUpperLimitValue(BigDecimal upperLimitValue) {
        this.upperLimitValue = upperLimitValue;
    }

    public boolean isContainUpper() {
        return containUpper;
    }

    public void setContainUpper(boolean containUpper) {
        this.containUpper = containUpper;
    }

    public boolean isOriginValue() {
        return originValue;
    }

    public void setOriginValue(boolean originValue) {
        this.originValue = originValue;
    }

    public BigDecimal getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }

    public boolean isCirculate() {
        return circulate;
    }

    public void setCirculate(boolean circulate) {
        this.circulate = circulate;
    }

    @Override
    public String toString() {
        return "Round{" + (containLower ? "[" : "(") + lowerLimitValue + ", " + upperLimitValue + (containUpper ? "]" : ")")
                + " -> " + (originValue ? "origin" : targetValue) + (circulate ? ", circulate" : "") + '}';
    }
}
