/*
 * An attendance person's record as of one day: the person's init record and the employee version
 * valid that day (null when the employee's versions are not loaded).
 */
package kd.wtc.wtes.business.model.attendperson;

import java.io.Serializable;
import java.time.LocalDate;

import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.Employee;

public class AttendPersonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long attPersonId;
    private final LocalDate date;
    private final AttendPerson attendPerson;
    private final Employee employee;

    public AttendPersonModel(long attPersonId, LocalDate date, AttendPerson attendPerson, Employee employee) {
        this.attPersonId = attPersonId;
        this.date = date;
        this.attendPerson = attendPerson;
        this.employee = employee;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public LocalDate getDate() {
        return date;
    }

    public AttendPerson getAttendPerson() {
        return attendPerson;
    }

    public Employee getEmployee() {
        return employee;
    }

    @Override
    public String toString() {
        return "AttendPersonModel{attPersonId=" + attPersonId + ", date=" + date + ", employee=" + employee + '}';
    }
}
