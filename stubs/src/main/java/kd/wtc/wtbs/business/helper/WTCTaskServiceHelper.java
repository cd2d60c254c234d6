/*
 * Stand-in for the sibling module's WTCTaskServiceHelper: reads and moves calculation sub tasks.
 * Sub tasks are EntityStore rows of the entity named by the caller (e.g. "wtte_tie",
 * "wtte_qttie") with properties id, taskid and status (a WTCSubTaskStatus name). A move is a
 * check-and-set under one lock: NEW/DISPATCHED -> RUNNING, RUNNING -> SUCCESS/FAILED, any
 * non-final status -> TERMINATED, TERMINATED -> TERMINATED; anything else is refused unwritten.
 */
package kd.wtc.wtbs.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;

public final class WTCTaskServiceHelper {
    private static final Log LOG = LogFactory.getLog(WTCTaskServiceHelper.class);
    private static final Object LOCK = new Object();

    private WTCTaskServiceHelper() {
    }

    /** The sub task with this id, or null when there is no such row. */
    public static WTCCalSubTaskEntity loadSubTaskById(String entityName, long subTaskId) {
        List<DynamicObject> rows = EntityStore.query(entityName, new QFilter("id", "=", subTaskId));
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject row = rows.get(0);
        return new WTCCalSubTaskEntity(row.getLong("id"), row.getLong("taskid"), statusOf(row));
    }

    /**
     * Moves the sub task (id and main task id must both match) to the target status if the move
     * is allowed; returns whether it was written.
     */
    public static boolean transferToSpecialStateSub(long subTaskId, long taskId, WTCSubTaskStatus target, String entityName) {
        if (target == null) {
            return false;
        }
        synchronized (LOCK) {
            List<DynamicObject> rows = EntityStore.query(entityName,
                    new QFilter("id", "=", subTaskId).and(new QFilter("taskid", "=", taskId)));
            if (rows.isEmpty()) {
                LOG.info("Sub task {} of task {} not found in {}", subTaskId, taskId, entityName);
                return false;
            }
            DynamicObject row = rows.get(0);
            WTCSubTaskStatus current = statusOf(row);
            if (!isAllowed(current, target)) {
                LOG.info("Sub task {} in {} cannot move from {} to {}", subTaskId, entityName, current, target);
                return false;
            }
            row.set("status", target.name());
            EntityStore.save(row);
            return true;
        }
    }

    private static boolean isAllowed(WTCSubTaskStatus from, WTCSubTaskStatus to) {
        if (from == null) {
            return false;
        }
        if (to == WTCSubTaskStatus.TERMINATED) {
            return from != WTCSubTaskStatus.SUCCESS && from != WTCSubTaskStatus.FAILED;
        }
        if (to == WTCSubTaskStatus.RUNNING) {
            return from == WTCSubTaskStatus.NEW || from == WTCSubTaskStatus.DISPATCHED;
        }
        if (to == WTCSubTaskStatus.SUCCESS || to == WTCSubTaskStatus.FAILED) {
            return from == WTCSubTaskStatus.RUNNING;
        }
        return false;
    }

    private static WTCSubTaskStatus statusOf(DynamicObject row) {
        String status = row.getString("status");
        if (status == null || status.trim().isEmpty()) {
            return null;
        }
        try {
            return WTCSubTaskStatus.valueOf(status.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            LOG.warn("Unknown sub task status {} on row {}", status, row.getPkValue());
            return null;
        }
    }
}
