/*
 * A pool whose queue runs waiting tasks by priority: the lower the task priority number (an
 * earlier request), the sooner it starts; equal priorities keep their submission order. The init
 * instance serves initializers when tie.init.pool.usepriority is on.
 */
package kd.wtc.wtes.business.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class PriorityExecutorService {

    /**
     * Shared by every instance, so ties among equal priorities follow submission order across all
     * pools in the process; incrementAndGet keeps the numbers unique under concurrent submitters.
     */
    private static final AtomicLong SEQ = new AtomicLong();

    /**
     * volatile so the double-checked read below never sees a half-built pool.
     */
    private static volatile PriorityExecutorService initInstance;

    private final ThreadPoolExecutor executor;

    public PriorityExecutorService(int poolSize) {
        // Core and max sizes are equal and the priority queue is unbounded, so at most poolSize
        // tasks run and the rest wait, ordered by PriorityTask.compareTo; a running task is never
        // pre-empted.
        this.executor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
        // Lets even core threads exit after 60 idle seconds, so an unused pool holds no threads.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public static PriorityExecutorService getInitInstance() {
        if (initInstance == null) {
            synchronized (PriorityExecutorService.class) {
                if (initInstance == null) {
                    // The size is read once, on first use; on an 8-processor machine without the
                    // parameter the pool has 9 threads.
                    initInstance = new PriorityExecutorService(WTCAppContextHelper.getProjectParams()
                            .getIntValue("tie.init.pool.size", Runtime.getRuntime().availableProcessors() + 1));
                }
            }
        }
        return initInstance;
    }

    public <T> List<Future<T>> submitAll(List<Callable<T>> tasks, int priority) {
        List<Future<T>> futures = new ArrayList<>(tasks.size());
        for (Callable<T> task : tasks) {
            // All tasks of one call share the priority and get rising numbers, so they queue in
            // list order among themselves.
            PriorityTask<T> futureTask = new PriorityTask<>(task, priority, SEQ.incrementAndGet());
            futures.add(futureTask);
            // With execute the queue holds the PriorityTask itself and can compare it; the
            // returned futures are those same tasks.
            executor.execute(futureTask);
        }
        return futures;
    }

    static final class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<?>> {
        private final int priority;
        private final long seq;

        PriorityTask(Callable<T> callable, int priority, long seq) {
            super(callable);
            this.priority = priority;
            this.seq = seq;
        }

        @Override
        public int compareTo(PriorityTask<?> other) {
            // Example: priority 1 with seq 7 comes before priority 2 with seq 3; two tasks of
            // priority 2 order by seq, 3 before 5.
            int byPriority = Integer.compare(priority, other.priority);
            return byPriority != 0 ? byPriority : Long.compare(seq, other.seq);
        }
    }
}
