/* Stand-in for the quota module's formula view of one affiliated administrative organisation of a person: its number and the days it applied. */
package kd.wtc.wtp.business.cumulate.formula;

import java.io.Serializable;
import java.time.LocalDate;

public class QTFOAffiliateAdminOrg implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String number;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public QTFOAffiliateAdminOrg(String number, LocalDate startDate, LocalDate endDate) {
        this.number = number;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "QTFOAffiliateAdminOrg{" + number + ", " + startDate + ".." + endDate + '}';
    }
}
