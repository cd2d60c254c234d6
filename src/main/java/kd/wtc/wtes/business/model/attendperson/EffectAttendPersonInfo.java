/*
 * What the quota side needs to know about when an attendance person takes effect: the first day
 * quota is generated for the person.
 */
package kd.wtc.wtes.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

public class EffectAttendPersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date qtFirstEffectDate;

    public EffectAttendPersonInfo(Date qtFirstEffectDate) {
        this.qtFirstEffectDate = qtFirstEffectDate;
    }

    public Date getQtFirstEffectDate() {
        return qtFirstEffectDate;
    }

    @Override
    public String toString() {
        return "EffectAttendPersonInfo{qtFirstEffectDate=" + qtFirstEffectDate + '}';
    }
}
