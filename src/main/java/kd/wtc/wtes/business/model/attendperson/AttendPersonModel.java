/*
 * An attendance person's record as of one day: the person's init record and the employee version
 * valid that day (null when the employee's versions are not loaded).
 */
package kd.wtc.wtes.business.model.attendperson;

import java.io.Serializable;
import java.time.LocalDate;

import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.EmpEntRel;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.model.attendperson.FertilityInfo;
import kd.wtc.wtbs.business.model.attendperson.PerNonTsProp;
import kd.wtc.wtbs.business.model.attendperson.TrialPeriod;

/**
 * All four fields are final and assigned once in the constructor, so a model is a fixed snapshot
 * of the person for its one date.
 */
public class AttendPersonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long attPersonId;
    private final LocalDate date;
    private final AttendPerson attendPerson;
    /**
     * Can be null, and getEmployee hands it back unchanged, so callers must check it before
     * reading employee data.
     */
    private final Employee employee;

    public AttendPersonModel(long attPersonId, LocalDate date, AttendPerson attendPerson, Employee employee) {
        this.attPersonId = attPersonId;
        this.date = date;
        this.attendPerson = attendPerson;
        this.employee = employee;
    }

    public Employee getEmployee() {
        return employee;
    }

    /** The person's relation with the enterprise, or null. */
    public EmpEntRel getEmpEntRel() {
        // The four person getters each return null when attendPerson is null instead of throwing,
        // so a model without a person record still answers every question with null.
        return attendPerson == null ? null : attendPerson.getEmpEntRel();
    }

    public TrialPeriod getTrialPeriod() {
        return attendPerson == null ? null : attendPerson.getTrialPeriod();
    }

    public PerNonTsProp getPerNonTsProp() {
        return attendPerson == null ? null : attendPerson.getPerNonTsProp();
    }

    public FertilityInfo getFertilityInfo() {
        return attendPerson == null ? null : attendPerson.getFertilityInfo();
    }

    @Override
    public String toString() {
        // Only the id, the date and the employee are printed, not the person record, and a missing
        // employee shows as "employee=null".
        return "AttendPersonModel{attPersonId=" + attPersonId + ", date=" + date + ", employee=" + employee + '}';
    }
}
