/*
 * The standard quota calculation request: the task and sub task, the persons' plain subjects and
 * the date range, the quota types to calculate (registered and dynamic), the plan, the account
 * mode and whether leave bills are computed in the run. Plain getters and setters; the person ids
 * fall back to those of the plain subjects and the zone to the system zone.
 */
package kd.wtc.wtes.business.quota.std;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

public final class QuotaRequestStd implements QuotaRequest {

    private long taskId;
    /**
     * Identifies the wtte_qttie sub task: the exporter moves it to its final status, and the
     * callback executor deletes its concurrency-control record.
     */
    private long subTaskId;
    private int shardingIndex;
    private String version;
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * An explicit person list, when set, wins over the ids derived from attPlainSubjects.
     */
    private List<Long> attPersonIds;
    private List<AttPlainSubject> attPlainSubjects;
    /**
     * When true, the exporter leaves the sub task status unchanged at the end of the run.
     */
    private boolean test;
    private long createUserId;
    private LocalDateTime createTime;
    private LocalDateTime subTaskDispatchedTime;
    private List<Long> regQtTypeIds;
    private List<Long> dyQtTypeIds;
    private long tiePlanId;
    /**
     * The chain record router passes this to QTAccountModeHelper.isDeductChain, which chooses
     * between the deduct environment's file-to-bill map and the QT_BILL_CAL bill computation.
     */
    private String accountMode;
    private boolean realTimeComputingBills;
    private long computingBillId;
    /**
     * Left null unless set; getZoneId fills it in on first read, and the chain record router uses
     * it to turn the chain date into a Date.
     */
    private ZoneId zoneId;
    private boolean distributeTask;

    @Override
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    @Override
    public int getShardingIndex() {
        return shardingIndex;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    @Override
    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    @Override
    public List<Long> getAttPersonIds() {
        // Only a null list falls back: an empty attPersonIds is returned as it is, and with both
        // lists null the result is null.
        if (attPersonIds == null && attPlainSubjects != null) {
            // Built again on every call, as a new list; distinct keeps the first-seen order, so
            // subjects for persons 7, 9, 7 give [7, 9].
            return attPlainSubjects.stream().map(AttPlainSubject::getAttPersonId).distinct().collect(Collectors.toList());
        }
        return attPersonIds;
    }

    public void setAttPersonIds(List<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
    }

    @Override
    public List<AttPlainSubject> getAttPlainSubjects() {
        return attPlainSubjects;
    }

    public void setAttPlainSubjects(List<AttPlainSubject> attPlainSubjects) {
        this.attPlainSubjects = attPlainSubjects;
    }

    @Override
    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    @Override
    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    @Override
    public LocalDateTime getSubTaskDispatchedTime() {
        return subTaskDispatchedTime;
    }

    @Override
    public void setSubTaskDispatchedTime(LocalDateTime subTaskDispatchedTime) {
        this.subTaskDispatchedTime = subTaskDispatchedTime;
    }

    @Override
    public List<Long> getRegQtTypeIds() {
        return regQtTypeIds;
    }

    public void setRegQtTypeIds(List<Long> regQtTypeIds) {
        this.regQtTypeIds = regQtTypeIds;
    }

    @Override
    public List<Long> getDyQtTypeIds() {
        return dyQtTypeIds;
    }

    public void setDyQtTypeIds(List<Long> dyQtTypeIds) {
        this.dyQtTypeIds = dyQtTypeIds;
    }

    @Override
    public long getTiePlanId() {
        return tiePlanId;
    }

    public void setTiePlanId(long tiePlanId) {
        this.tiePlanId = tiePlanId;
    }

    @Override
    public String getAccountMode() {
        return accountMode;
    }

    public void setAccountMode(String accountMode) {
        this.accountMode = accountMode;
    }

    @Override
    public boolean isRealTimeComputingBills() {
        return realTimeComputingBills;
    }

    public void setRealTimeComputingBills(boolean realTimeComputingBills) {
        this.realTimeComputingBills = realTimeComputingBills;
    }

    @Override
    public long getComputingBillId() {
        return computingBillId;
    }

    public void setComputingBillId(long computingBillId) {
        this.computingBillId = computingBillId;
    }

    @Override
    public ZoneId getZoneId() {
        // The system zone is read once and stored, so later reads keep it even if the default
        // changes; setZoneId(null) brings back the fallback.
        if (zoneId == null) {
            zoneId = ZoneId.systemDefault();
        }
        return zoneId;
    }

    public void setZoneId(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public boolean isDistributeTask() {
        return distributeTask;
    }

    @Override
    public String toString() {
        // Persons are printed through getAttPersonIds, so a request built only from plain subjects
        // still shows its derived ids; plan, bill and zone fields are left out.
        return "QuotaRequestStd{taskId=" + taskId + ", subTaskId=" + subTaskId + ", version=" + version + ", " + startDate
                + ".." + endDate + ", persons=" + getAttPersonIds() + ", regQtTypeIds=" + regQtTypeIds + ", dyQtTypeIds="
                + dyQtTypeIds + ", accountMode=" + accountMode + '}';
    }
}
