/* Stand-in for the sibling module's TaskDesc: identifies the traced task (type, version, task, sub task, reference id, shard, user). */
package kd.wtc.wtbs.business.task.trace;

import java.io.Serializable;

public class TaskDesc implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String type;
    private final String version;
    private final long taskId;
    private final long subTaskId;
    private final long refId;
    private final int shardingIndex;
    private final long userId;

    public TaskDesc(String type, String version, long taskId, long subTaskId, long refId, int shardingIndex, long userId) {
        this.type = type;
        this.version = version;
        this.taskId = taskId;
        this.subTaskId = subTaskId;
        this.refId = refId;
        this.shardingIndex = shardingIndex;
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + "[task=" + taskId + ", subTask=" + subTaskId + ", version=" + version + ", shard=" + shardingIndex
                + ", user=" + userId + ", ref=" + refId + "]";
    }
}
