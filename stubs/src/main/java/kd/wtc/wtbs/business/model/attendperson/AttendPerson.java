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
    private EmpEntRel empEntRel;
    private TrialPeriod trialPeriod;
    private PerNonTsProp perNonTsProp;
    private FertilityInfo fertilityInfo;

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

    /** The person's relation with the enterprise, or null when not loaded. */
    public EmpEntRel getEmpEntRel() {
        return empEntRel;
    }

    public void setEmpEntRel(EmpEntRel empEntRel) {
        this.empEntRel = empEntRel;
    }

    public TrialPeriod getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(TrialPeriod trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public PerNonTsProp getPerNonTsProp() {
        return perNonTsProp;
    }

    public void setPerNonTsProp(PerNonTsProp perNonTsProp) {
        this.perNonTsProp = perNonTsProp;
    }

    public FertilityInfo getFertilityInfo() {
        return fertilityInfo;
    }

    public void setFertilityInfo(FertilityInfo fertilityInfo) {
        this.fertilityInfo = fertilityInfo;
    }

    @Override
    public String toString() {
        return "AttendPerson{attPersonId=" + attPersonId + ", initSuccess=" + initSuccess + ", exceptionType="
                + exceptionType + ", employees=" + employeeMap.keySet() + '}';
    }
}
