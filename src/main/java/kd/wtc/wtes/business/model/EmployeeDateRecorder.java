/*
 * Service-length counters of one employee over a date range, as ascending change points per kind
 * (social work age, company work age, company service count), from the new or the old counting
 * algorithm; a recorder may be linked to the same employee's recorder of the other algorithm.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EmployeeDateRecorder implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean newAlgorithm;
    private final LocalDate algorithmSplitDate;
    private final Long employeeId;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private EmployeeDateRecorder otherAlgorithmRecorder;
    private List<DatePoint> socialWorkDPListAsc = Collections.emptyList();
    private List<DatePoint> companyWorkDPListAsc = Collections.emptyList();
    private List<DatePoint> comSerCountDPListAsc = Collections.emptyList();

    public EmployeeDateRecorder(boolean newAlgorithm, LocalDate algorithmSplitDate, Long employeeId, LocalDate startDate,
            LocalDate endDate) {
        this.newAlgorithm = newAlgorithm;
        this.algorithmSplitDate = algorithmSplitDate;
        this.employeeId = employeeId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setOtherAlgorithmRecorder(EmployeeDateRecorder otherAlgorithmRecorder) {
        this.otherAlgorithmRecorder = otherAlgorithmRecorder;
    }

    public void setSocialWorkDPListAsc(List<DatePoint> socialWorkDPListAsc) {
        this.socialWorkDPListAsc = socialWorkDPListAsc;
    }

    public void setCompanyWorkDPListAsc(List<DatePoint> companyWorkDPListAsc) {
        this.companyWorkDPListAsc = companyWorkDPListAsc;
    }

    public void setComSerCountDPListAsc(List<DatePoint> comSerCountDPListAsc) {
        this.comSerCountDPListAsc = comSerCountDPListAsc;
    }

    /**
     * A change of a counter on a date: the value before that date and from that date on.
     */
    public static class DatePoint implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Date changeDate;
        private final double before;
        private final double after;

        public DatePoint(Date changeDate, double before, double after) {
            this.changeDate = changeDate;
            this.before = before;
            this.after = after;
        }

        @Override
        public String toString() {
            return "DatePoint{" + changeDate + ", " + before + " -> " + after + '}';
        }
    }
}
