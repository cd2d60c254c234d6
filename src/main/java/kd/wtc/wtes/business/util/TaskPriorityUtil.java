/*
 * Hands out task priorities: each new request gets the next number, so earlier requests rank first
 * in the priority pools.
 */
package kd.wtc.wtes.business.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class TaskPriorityUtil {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private TaskPriorityUtil() {
    }

    public static int nextPriority() {
        return SEQ.updateAndGet(value -> value == Integer.MAX_VALUE ? 0 : value + 1);
    }
}
