/* Stand-in for the sibling module's AttendPerson: the initialised data of one attendance person (whether initialisation succeeded, which item failed, employment records by employee id). */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

public class AttendPerson implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long attPersonId;
    private boolean initSuccess;
    private String exceptionType;
    private Map<Long, TimeSeqBo<Employee>> employeeMap = new HashMap<>();

    public AttendPerson(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public boolean getInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    /** The number of the AttendPersonInitEnum item that failed, or null. */
    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    /** Employment records keyed by employee id. */
    public Map<Long, TimeSeqBo<Employee>> getEmployeeMap() {
        return employeeMap;
    }

    public void setEmployeeMap(Map<Long, TimeSeqBo<Employee>> employeeMap) {
        this.employeeMap = employeeMap == null ? new HashMap<>() : employeeMap;
    }

    @Override
    public String toString() {
        return "AttendPerson{attPersonId=" + attPersonId + ", initSuccess=" + initSuccess + ", exceptionType="
                + exceptionType + ", employees=" + employeeMap.keySet() + '}';
    }
}
