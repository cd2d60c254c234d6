/* Stand-in for the sibling module's FertilityInfo: the person's fertility record, holding the child's birthday. */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

public class FertilityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date birthday;

    public FertilityInfo(Date birthday) {
        this.birthday = birthday;
    }

    public Date getBirthday() {
        return birthday;
    }
}
