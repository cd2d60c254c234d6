/* Stand-in for the sibling module's EmpEntRel: the person's relation with the enterprise, holding the first day the person started working there. */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

public class EmpEntRel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date firstStartDate;

    public EmpEntRel(Date firstStartDate) {
        this.firstStartDate = firstStartDate;
    }

    public Date getFirstStartDate() {
        return firstStartDate;
    }
}
