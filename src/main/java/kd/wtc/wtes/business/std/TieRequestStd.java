/*
 * Mutable request that carries the parameters of one calculation sub-task: task and sub-task IDs,
 * shard index, nationality, the persons and attendance files to calculate, the date range,
 * version, test flag, creator, timing, plan and control flags. Most members are plain getters and
 * setters. Three values are derived. The time zone falls back to the system zone on first read and
 * is then cached. The backtrack flag turns on only when the caller asks for it and the
 * configuration property also allows it. The priority is drawn once per instance when the object
 * is created. toString gives a one-line text form of the request.
 */
package kd.wtc.wtes.business.std;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import kd.bos.service.KDDateUtils;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.param.WTCProperties;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.util.TaskPriorityUtil;

/**
 * @Description：实现TieRequest接口，为标准的计算请求对象
 */
public final class TieRequestStd implements TieRequest {

    /**
     * 计算任务ID
     */
    private long taskId;

    /**
     * 子任务ID
     */
    private long subTaskId;

    /**
     * 子任务分片序号
     */
    private int shardingIndex;

    /**
     * 国籍ID
     */
    private long nationalityId;

    /**
     * 国籍编码
     */
    private String nationalityNumber;

    /**
     * 考勤人员ID
     */
    private List<Long> attPersonIds;

    /**
     * 指定计算的考勤档案ID
     */
    private List<Long> attFileIds;

    /**
     * 指定计算的考勤档案BoID
     */
    private List<Long> attFileBoIds;

    /**
     * 考勤主体
     */
    private List<AttPlainSubject> attPlainSubject;

    /**
     * 计算任务计算区间 起始时间
     */
    private LocalDate startDate;

    /**
     * 计算任务计算区间 结束时间
     */
    private LocalDate endDate;

    /**
     * 版本号
     */
    private String version;

    /**
     * 标记是否为测试，false，就是正式场景
     */
    private boolean test;

    /**
     * 任务创建人员ID
     */
    private long createUserId;

    /**
     * 任务创建时间
     */
    private LocalDateTime createTime;

    /**
     * 子任务调度时间
     */
    private LocalDateTime subTaskDispatchedTime;

    /**
     * 是否保存算法明细
     */
    private boolean saveEvaluationDetail;

    /**
     * 规则方案ID
     */
    private long planId;

    /**
     * 是否校验权限
     */
    private boolean checkAuth = true;

    /**
     * 任务优先级
     */
    private int priority = TaskPriorityUtil.nextPriority();

    /**
     * 计算过程中用到的时区，未设置时取系统时区
     */
    private ZoneId zoneId;

    /**
     * 回算开关
     */
    private Boolean backtrack;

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
    public long getNationalityId() {
        return nationalityId;
    }

    public void setNationalityId(long nationalityId) {
        this.nationalityId = nationalityId;
    }

    @Override
    public String getNationalityNumber() {
        return nationalityNumber;
    }

    public void setNationalityNumber(String nationalityNumber) {
        this.nationalityNumber = nationalityNumber;
    }

    @Override
    public List<Long> getAttPersonIds() {
        return attPersonIds;
    }

    /**
     * 设置计算请求范围内的考勤档案ID
     *
     * @param attFileIds 考勤档案ID
     */
    public void setAttFileIds(List<Long> attFileIds){
        this.attFileIds = attFileIds;
    }

    @Override
    public List<Long> getAttFileIds() {
        return attFileIds;
    }

    public void setAttPersonIds(List<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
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
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public boolean isSaveEvaluationDetail() {
        return saveEvaluationDetail;
    }

    public void setSaveEvaluationDetail(boolean saveEvaluationDetail) {
        this.saveEvaluationDetail = saveEvaluationDetail;
    }

    public List<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(List<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    @Override
    public List<AttPlainSubject> getAttPlainSubjects() {
        return this.attPlainSubject;
    }

    public void setAttPlainSubject(List<AttPlainSubject> attPlainSubject) {
        this.attPlainSubject = attPlainSubject;
    }

    @Override
    public long getPlanId() {
        // An unset plan ID reads as 0, the default for a long field.
        return planId;
    }

    @Override
    public ZoneId getZoneId() {
        // The system zone is filled in lazily on first read and kept afterwards, so an explicit
        // zone value is never overwritten.
        if (null == this.zoneId) {
            // Because the value is cached here, later reads return the same zone even if the
            // system setting changes after this first call.
            this.zoneId = KDDateUtils.getSysTimeZone().toZoneId();
        }
        return this.zoneId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    @Override
    public LocalDateTime getSubTaskDispatchedTime() {
        return subTaskDispatchedTime;
    }

    @Override
    public void setSubTaskDispatchedTime(LocalDateTime subTaskDispatchedTime) {
        // Unlike the other setters, this one belongs to TieRequest, so code holding only the
        // interface can stamp the dispatch time.
        this.subTaskDispatchedTime = subTaskDispatchedTime;
    }

    @Override
    public int getShardingIndex() {
        return shardingIndex;
    }

    @Override
    public int getTaskPriority() {
        // The priority is fixed by the field initializer when the object is created, and no setter
        // changes it.
        return priority;
    }

    public void setShardingIndex(int shardingIndex) {
        this.shardingIndex = shardingIndex;
    }

    public boolean isCheckAuth() {
        return checkAuth;
    }

    public void setCheckAuth(boolean checkAuth) {
        this.checkAuth = checkAuth;
    }

    @Override
    public boolean isBacktrack() {
        // A flag that was never set reads as false.
        if (null == this.backtrack){
            return false;
        }
        return this.backtrack;
    }

    public void setBacktrack(Boolean backtrack) {
        // The argument is unboxed here, so it must not be null. Passing false leaves the field as
        // it was, so it cannot switch off a flag that is already on.
        if (backtrack) {
            // 回算还需配置项开启
            WTCProperties wtcProperties = WTCAppContextHelper.getBean(WTCProperties.class);
            // The property defaults to false when it is not configured, so a request to turn
            // backtracking on has no effect unless the configuration enables it.
            Boolean backtrackEnabled = wtcProperties.getBoolean("kd.wtc.wtes.backtrackingCalculation", false);
            // Comparing with Boolean.TRUE keeps the result false even if the property lookup
            // returns null.
            this.backtrack = Boolean.TRUE.equals(backtrackEnabled);
        }
    }

    @Override
    public String toString() {
        // The text covers identifiers, ranges and most flags, but leaves out priority, zoneId and
        // backtrack.
        return "TieRequestStd{" +
                "taskId=" + taskId +
                ", subTaskId=" + subTaskId +
                ", shardingIndex=" + shardingIndex +
                ", nationalityId=" + nationalityId +
                ", nationalityNumber='" + nationalityNumber + '\'' +
                ", attPersonIds=" + attPersonIds +
                ", attFileIds=" + attFileIds +
                ", attFileBoIds=" + attFileBoIds +
                ", attPlainSubject=" + attPlainSubject +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", version='" + version + '\'' +
                ", test=" + test +
                ", createUserId=" + createUserId +
                ", createTime=" + createTime +
                ", subTaskDispatchedTime=" + subTaskDispatchedTime +
                ", saveEvaluationDetail=" + saveEvaluationDetail +
                ", planId=" + planId +
                ", checkAuth=" + checkAuth +
                '}';
    }
}
