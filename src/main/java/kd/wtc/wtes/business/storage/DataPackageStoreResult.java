/*
 * Carries the outcome of one storage batch back from DataPackageStoreExecutor: either success, or
 * failure with the message, the failing service's report name and the ids of the attendance
 * persons in the batch.
 */
package kd.wtc.wtes.business.storage;

import java.util.Set;

public class DataPackageStoreResult {

    private Set<Long> attPersonIds;
    private boolean isSuccess;
    private String failMsg;

    private String serviceName;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    /**
     * A bare result counts as success, with no ids and no message.
     */
    public DataPackageStoreResult() {
        isSuccess = true;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public DataPackageStoreResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public DataPackageStoreResult(boolean isSuccess, String failMsg, Set<Long> attPersonIds) {
        this.isSuccess = isSuccess;
        this.failMsg = failMsg;
        this.attPersonIds = attPersonIds;
    }

    /**
     * Success leaves attPersonIds null, so callers must check isSuccess before reading ids.
     */
    public static DataPackageStoreResult success() {
        return new DataPackageStoreResult(true, null, null);
    }

    /**
     * The service name is not set here; the executor sets it afterwards.
     */
    public static DataPackageStoreResult fail(String failMsg, Set<Long> attPersonIds) {
        return new DataPackageStoreResult(false, failMsg, attPersonIds);
    }

    public Set<Long> getAttPersonIds() {
        return attPersonIds;
    }

    public void setAttPersonId(Set<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
    }
}
