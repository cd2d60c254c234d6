/* Stand-in for the sibling module's PerNonTsProp: the person's properties that are not time-sequenced: the day the person began working (service start) and the marriage day. */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

public class PerNonTsProp implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date beginServiceDate;
    private final Date marryDate;

    public PerNonTsProp(Date beginServiceDate, Date marryDate) {
        this.beginServiceDate = beginServiceDate;
        this.marryDate = marryDate;
    }

    public Date getBeginServiceDate() {
        return beginServiceDate;
    }

    public Date getMarryDate() {
        return marryDate;
    }
}
