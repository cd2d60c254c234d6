/*
 * One version of a person's attendance file: who it belongs to (attendance person, employee,
 * person, department assignment, organisation), the file's own start and end, whether the
 * employee relation behind it is discarded, and the plans it carries while the version is valid
 * (work schedule, attendance mode, time zone, leave plan, formula and exception plans). A change
 * of any of these starts a new version, so the day-keyed getters answer for any day of it.
 */
package kd.wtc.wtes.business.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.business.model.attfile.AttFileScheduleEntity;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.rlfm.FormulaPlanPackage;
import kd.wtc.wtes.common.lang.WtesException;

public class AttFileModel extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private long attPersonId;
    private Long employeeId;
    private Long personBoid;
    private Long depempBoid;
    private Long orgId;
    private LocalDate startDate;
    private LocalDate endDate;
    private boolean epRelDiscard;
    private WorkScheduleSimple workSchedule;
    private AttModeEnum attMode;
    private TimeZone timeZone;
    private VaAttPackage attVaPackage;
    private List<AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>>> attFormulaPlanPackageList = new ArrayList<>();
    private List<AttFileScheduleEntity<TimeSeqBo<ExAttPackage>>> attExPackageList = new ArrayList<>();

    public AttFileModel(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    /** The employee (assignment) BoId. */
    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getPersonBoid() {
        return personBoid;
    }

    public void setPersonBoid(Long personBoid) {
        this.personBoid = personBoid;
    }

    public Long getDepempBoid() {
        return depempBoid;
    }

    public void setDepempBoid(Long depempBoid) {
        this.depempBoid = depempBoid;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    /** First day the file applies to the person (the version's first day when the file names none). */
    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    /** Last day the file applies to the person (the version's last day when the file names none). */
    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public Date getStartDateTime() {
        return startDate == null ? null : WTCDateUtils.toDate(startDate);
    }

    public Date getEndDateTime() {
        return endDate == null ? null : WTCDateUtils.toDate(endDate);
    }

    /** Whether the employee relation this file version rests on has been discarded. */
    public boolean epRelStatusDiscard() {
        return epRelDiscard;
    }

    public void setEpRelDiscard(boolean epRelDiscard) {
        this.epRelDiscard = epRelDiscard;
    }

    public WorkScheduleSimple getWorkSchedule(LocalDate date) {
        return workSchedule;
    }

    public void setWorkSchedule(WorkScheduleSimple workSchedule) {
        this.workSchedule = workSchedule;
    }

    /** The attendance mode, or null when the file carries none. */
    public AttModeEnum getAttMode(LocalDate date) {
        return attMode;
    }

    /** The attendance mode; a file without one is an error. */
    public AttModeEnum getAttModeMust(LocalDate date) {
        if (attMode == null) {
            throw new WtesException("Attendance file " + getId() + " has no attendance mode on " + date);
        }
        return attMode;
    }

    public void setAttMode(AttModeEnum attMode) {
        this.attMode = attMode;
    }

    public TimeZone getTimeZone(LocalDate date) {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public VaAttPackage getAttVaPackage(LocalDate date) {
        return attVaPackage;
    }

    public void setAttVaPackage(VaAttPackage attVaPackage) {
        this.attVaPackage = attVaPackage;
    }

    public List<AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>>> getAttFormulaPlanPackageList() {
        return attFormulaPlanPackageList;
    }

    public void setAttFormulaPlanPackageList(List<AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>>> list) {
        this.attFormulaPlanPackageList = list == null ? new ArrayList<>() : list;
    }

    public List<AttFileScheduleEntity<TimeSeqBo<ExAttPackage>>> getAttExPackageList() {
        return attExPackageList;
    }

    @Override
    public String toString() {
        return "AttFileModel{id=" + getId() + ", bid=" + getBid() + ", attPersonId=" + attPersonId + ", employeeId="
                + employeeId + ", " + getTimeSeqInfo() + ", file " + startDate + ".." + endDate + '}';
    }
}
