/*
 * Stand-in for the sibling module's TaskConcurrencyCtrlHelper: concurrency-control records of
 * running sub tasks, kept as EntityStore rows of "wtbs_taskconcurrency" (category, subtaskid);
 * the engine removes a sub task's records when it completes.
 */
package kd.wtc.wtbs.business.task.concurrencyctrl;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public final class TaskConcurrencyCtrlHelper {
    public static final String ENTITY = "wtbs_taskconcurrency";

    private static final TaskConcurrencyCtrlHelper INSTANCE = new TaskConcurrencyCtrlHelper();

    private TaskConcurrencyCtrlHelper() {
    }

    public static TaskConcurrencyCtrlHelper getInstance() {
        return INSTANCE;
    }

    /** Deletes the records of the category for these sub tasks; returns how many were removed. */
    public int deleteBySubTaskIds(String category, List<Long> subTaskIds) {
        if (subTaskIds == null || subTaskIds.isEmpty()) {
            return 0;
        }
        return EntityStore.delete(ENTITY, new QFilter("category", "=", category)
                .and(new QFilter("subtaskid", "in", subTaskIds)));
    }
}
