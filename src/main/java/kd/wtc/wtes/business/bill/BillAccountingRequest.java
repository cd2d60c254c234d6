/*
 * Mutable request for bill (VA) accounting that callers fill through setters before passing it to
 * the engine. It holds persons, plain subjects, optional date bounds, plan, version, a test flag,
 * a check-rule flag and the selected bill ids. Several TieRequest members return fixed values:
 * null file ids and create time, task id 0, sharding index 0 and no backtrack.
 */
package kd.wtc.wtes.business.bill;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import javax.annotation.Nullable;

import kd.bos.service.KDDateUtils;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.util.TaskPriorityUtil;

/**
 * description: VA请求参数
 */
public class BillAccountingRequest implements TieRequest {

    /**
     * Taken once per instance when it is constructed; no setter changes it later.
     */
    private int priority = TaskPriorityUtil.nextPriority();
    private List<Long> attPersonIds;
    private List<AttPlainSubject> attPlainSubject;
    private LocalDate startDate;
    private LocalDate endDate;
    private long planId;

    /**
     * 是否是试算计算
     */
    private boolean test;

    /**
     * 执行版本
     */
    private String version;

    private boolean billCheckRule;

    /**
     * 勾选单据列表
     */
    private List<Long> billIds;
    /**
     * There is no setter, so getZoneId() always resolves to the system zone.
     */
    private ZoneId zoneId;


    @Override
    public List<Long> getAttFileIds() {
        return null;
    }

    @Override
    public boolean isTest() {
        return test;
    }

    @Override
    public LocalDateTime getCreateTime() {
        return null;
    }

    /**
     * Intentionally empty: the dispatched time is never stored, so getSubTaskDispatchedTime cannot
     * return it.
     */
    @Override
    public void setSubTaskDispatchedTime(LocalDateTime now) {

    }

    @Override
    public long getTaskId() {
        return 0;
    }

    @Override
    @Nullable
    public LocalDate getStartDate() {
        return startDate;
    }

    @Override
    public LocalDate getEndDate() {
        return endDate;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public LocalDateTime getSubTaskDispatchedTime() {
        // Returns the current time on every call, so two calls on the same request can give
        // different values.
        return LocalDateTime.now();
    }

    @Override
    public int getShardingIndex() {
        return 0;
    }

    @Override
    public int getTaskPriority() {
        return priority;
    }

    public void setAttPersonIds(List<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
    }

    public List<AttPlainSubject> getAttPlainSubject() {
        return attPlainSubject;
    }

    public void setAttPlainSubject(List<AttPlainSubject> attPlainSubject) {
        this.attPlainSubject = attPlainSubject;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    @Override
    public long getPlanId() {
        return planId;
    }

    @Override
    public ZoneId getZoneId() {
        // On the first call this falls back to the system time zone and caches it, so later calls
        // return the same zone even if the system zone changes.
        if (null == zoneId) {
            zoneId = KDDateUtils.getSysTimeZone().toZoneId();
        }
        return zoneId;
    }

    @Override
    public boolean isBacktrack() {
        return false;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    @Override
    public List<Long> getAttPersonIds() {
        return attPersonIds;
    }

    @Override
    public List<AttPlainSubject> getAttPlainSubjects() {
        // Same list as getAttPlainSubject(); both getters read one field.
        return attPlainSubject;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public List<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(List<Long> billIds) {
        this.billIds = billIds;
    }

    public boolean getBillCheckRule() {
        return billCheckRule;
    }

    public void setBillCheckRule(boolean billCheckRule) {
        this.billCheckRule = billCheckRule;
    }
}
