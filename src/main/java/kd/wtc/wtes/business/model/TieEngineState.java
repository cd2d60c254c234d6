/*
 * Carries the mutable run state of an engine task: task and subtask ids, version, the raw request
 * string, line counters, per-line states and the person ids involved. It also carries the status
 * fields inherited from TieStateEntity. Every field has a plain getter and setter with no checks
 * or derived values. No code here ties lineSum to the success, failed and not-run counts.
 */
package kd.wtc.wtes.business.model;

import java.util.List;

/**
 * state
 * 任务状态实体
 */
public class TieEngineState extends TieStateEntity {



    //任务id
    private long taskid;
    /**
     * Set only through setSubTaskId and not shown by toString.
     */
    private long subTaskId;
    /**
     * Plain version string, stored as given and shown by toString.
     */
    private String version;


    //执行的请求参数字符串
    private String request;

    //汇总行数
    private int lineSum;
    //成功汇总行数
    private int lineSuccess;
    //失败汇总行数
    private int lineFailed;
    //未运行汇总行数
    private int lineNotRun;

    public long getTaskid() {
        return taskid;
    }

    public void setTaskid(long taskid) {
        this.taskid = taskid;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public int getLineSum() {
        return lineSum;
    }

    public void setLineSum(int lineSum) {
        this.lineSum = lineSum;
    }

    public int getLineSuccess() {
        return lineSuccess;
    }

    public void setLineSuccess(int lineSuccess) {
        this.lineSuccess = lineSuccess;
    }

    public int getLineFailed() {
        return lineFailed;
    }

    public void setLineFailed(int lineFailed) {
        this.lineFailed = lineFailed;
    }

    public int getLineNotRun() {
        return lineNotRun;
    }

    public void setLineNotRun(int lineNotRun) {
        this.lineNotRun = lineNotRun;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<TieLineState> getTieLineStateList() {
        return tieLineStateList;
    }

    public void setTieLineStateList(List<TieLineState> tieLineStateList) {
        this.tieLineStateList = tieLineStateList;
    }

    /**
     * Per-line states, null until setTieLineStateList is called; the getter returns the stored
     * list itself.
     */
    private List<TieLineState> tieLineStateList;

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    /**
     * Person ids for this task, stored as given and left out of toString.
     */
    private List<Long> attPersonIds;

    public List<Long> getAttPersonIds() {
        return attPersonIds;
    }

    public void setAttPersonIds(List<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
    }

    /**
     * Shows the inherited id, number, status, message and timing fields next to this class's
     * counters.
     */
    @Override
    public String toString() {
        return "TieEngingState{" +
                "taskid=" + taskid +
                ", version='" + version + '\'' +
                ", request='" + request + '\'' +
                ", lineSum=" + lineSum +
                ", lineSuccess=" + lineSuccess +
                ", lineFailed=" + lineFailed +
                ", lineNotRun=" + lineNotRun +
                ", tieLineStateList=" + tieLineStateList +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", messageLevel='" + messageLevel + '\'' +
                ", taskStatusRefreshTime=" + taskStatusRefreshTime +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", chainSum=" + chainSum +
                ", chainFinish=" + chainFinish +
                '}';
    }
}
