/* Stand-in for the sibling module's WTCCalSubTaskEntity: a snapshot of one calculation sub task row (id, main task id, status). */
package kd.wtc.wtbs.business.caltask.common;

import java.io.Serializable;

import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;

public class WTCCalSubTaskEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long taskId;
    private final WTCSubTaskStatus subTaskStatus;

    public WTCCalSubTaskEntity(long id, long taskId, WTCSubTaskStatus subTaskStatus) {
        this.id = id;
        this.taskId = taskId;
        this.subTaskStatus = subTaskStatus;
    }

    public WTCSubTaskStatus getSubTaskStatus() {
        return subTaskStatus;
    }

    @Override
    public String toString() {
        return "WTCCalSubTaskEntity{id=" + id + ", taskId=" + taskId + ", status=" + subTaskStatus + '}';
    }
}
