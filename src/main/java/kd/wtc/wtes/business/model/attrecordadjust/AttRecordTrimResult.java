/*
 * A record value before and after a revision was applied to it.
 */
package kd.wtc.wtes.business.model.attrecordadjust;

import java.math.BigDecimal;

/**
 * Fields are final and set once; the revision is kept whole, so the file, item and revision
 * history id come from getAttRecordAdjust().
 */
public class AttRecordTrimResult {

    private final AttRecordAdjust attRecordAdjust;
    private final BigDecimal originalValue;
    private final BigDecimal trimmedValue;

    /**
     * Nothing is checked here: either value may be null, and the trimmed value may equal the
     * original.
     */
    public AttRecordTrimResult(AttRecordAdjust attRecordAdjust, BigDecimal originalValue, BigDecimal trimmedValue) {
        this.attRecordAdjust = attRecordAdjust;
        this.originalValue = originalValue;
        this.trimmedValue = trimmedValue;
    }

    public AttRecordAdjust getAttRecordAdjust() {
        return attRecordAdjust;
    }

    public BigDecimal getOriginalValue() {
        return originalValue;
    }

    public BigDecimal getTrimmedValue() {
        return trimmedValue;
    }
}
