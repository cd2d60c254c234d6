/*
 * A threshold of the "deduct when long enough" overtime deduction: overtime of at least
 * satisfyHours loses deductHours.
 */
package kd.wtc.wtes.business.model.rlotcal;

import java.io.Serializable;
import java.math.BigDecimal;

public class OtDeductSubTimeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BigDecimal satisfyHours;
    private final BigDecimal deductHours;

    public OtDeductSubTimeItem(BigDecimal satisfyHours, BigDecimal deductHours) {
        this.satisfyHours = satisfyHours;
        this.deductHours = deductHours;
    }

    public BigDecimal getSatisfyHours() {
        return satisfyHours;
    }

    public BigDecimal getDeductHours() {
        return deductHours;
    }
}
