/*
 * One attendance item amount: the item version, the amount in seconds, its day equivalent, the
 * item value (the seconds again for duration items) and an optional note of where it came from.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class AttItemInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AttItemSpec attItemSpec;
    private final BigDecimal secondDecimal;
    private final BigDecimal day;
    private final BigDecimal itemValue;
    private final String source;

    public AttItemInstance(AttItemSpec attItemSpec, BigDecimal secondDecimal, BigDecimal day, BigDecimal itemValue, String source) {
        this.attItemSpec = attItemSpec;
        this.secondDecimal = secondDecimal;
        this.day = day;
        this.itemValue = itemValue;
        this.source = source;
    }

    public AttItemSpec getAttItemSpec() {
        return attItemSpec;
    }

    public BigDecimal getSecondDecimal() {
        return secondDecimal;
    }

    public BigDecimal getDay() {
        return day;
    }

    /** The item's own value; null when only seconds and days apply. */
    public BigDecimal getItemValue() {
        return itemValue;
    }

    @Override
    public String toString() {
        return "AttItemInstance{item=" + (attItemSpec == null ? null : attItemSpec.getBid() + "/" + attItemSpec.getName())
                + ", seconds=" + secondDecimal + ", days=" + day + '}';
    }
}
