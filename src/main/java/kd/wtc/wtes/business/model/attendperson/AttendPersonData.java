/*
 * The attendance-person records of the run (per attendance person id: the init outcome and the
 * person's employee versions), with free extra attributes (e.g. "AllEmployeeIDS": the employee
 * BoIds of the run's files) and the employee service-length recorders the quota side attaches.
 * getByBidAndDate resolves a file version's person record as of a day.
 */
package kd.wtc.wtes.business.model.attendperson;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.EmployeeDateRecorder;

public class AttendPersonData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, AttendPerson> bid2AttendPersonMap;
    private final Map<String, Object> extAttributes = new ConcurrentHashMap<>(4);
    private Map<Long, EmployeeDateRecorder> dateRecorderMap = Collections.emptyMap();

    public AttendPersonData(Map<Long, AttendPerson> bid2AttendPersonMap) {
        this.bid2AttendPersonMap = bid2AttendPersonMap;
    }

    /** Attendance person id -> the person's record. */
    public Map<Long, AttendPerson> getBid2AttendPersonMap() {
        return bid2AttendPersonMap;
    }

    /**
     * The record of the file version's person as of the day, with the file's employee version of
     * that day; null when the person is unknown or the employee has versions but none on that day
     * (an employee whose versions are not loaded gives a model without employee).
     */
    public AttendPersonModel getByBidAndDate(AttFileModel attFileModel, LocalDate date) {
        AttendPerson attendPerson = bid2AttendPersonMap.get(attFileModel.getAttPersonId());
        if (attendPerson == null) {
            return null;
        }
        Map<Long, TimeSeqBo<Employee>> employeeMap = attendPerson.getEmployeeMap();
        TimeSeqBo<Employee> employeeBo = employeeMap == null ? null : employeeMap.get(attFileModel.getEmployeeId());
        Employee employee = null;
        if (employeeBo != null) {
            List<Employee> versions = employeeBo.getVersions();
            employee = employeeBo.getVersionByDate(date);
            if (employee == null && versions != null && !versions.isEmpty()) {
                return null;
            }
        }
        return new AttendPersonModel(attFileModel.getAttPersonId(), date, attendPerson, employee);
    }

    /** Mutable extra attributes shared by the initializers of one run. */
    public Map<String, Object> getExtAttributes() {
        return extAttributes;
    }

    public void setDateRecorderMap(Map<Long, EmployeeDateRecorder> dateRecorderMap) {
        this.dateRecorderMap = dateRecorderMap;
    }

    @Override
    public String toString() {
        return "AttendPersonData" + bid2AttendPersonMap;
    }
}
