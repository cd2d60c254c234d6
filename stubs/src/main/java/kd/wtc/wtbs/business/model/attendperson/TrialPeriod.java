/* Stand-in for the sibling module's TrialPeriod: the person's probation, holding the day the person became regular. */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

public class TrialPeriod implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date regularDate;

    public TrialPeriod(Date regularDate) {
        this.regularDate = regularDate;
    }

    public Date getRegularDate() {
        return regularDate;
    }
}
