/*
 * Stand-in for the sibling module's TaskTracer: a plain per-thread trace of one task. makeTracer
 * binds a tracer to the thread until close(); newRootSpan/newSpan open spans under the thread's
 * current span (spans log at debug level). wrap(...) carries the caller's tracer and span into
 * the thread that runs the callable. The named wrap also opens a span of that name and wraps any
 * exception in a TracedTaskException (same message, original as cause), so a pool caller sees it
 * as ExecutionException -> TracedTaskException -> original; the unnamed wrap passes exceptions on.
 */
package kd.wtc.wtbs.business.task.trace;

import java.util.concurrent.Callable;

public final class TaskTracer implements AutoCloseable {
    private static final ThreadLocal<TaskTracer> CURRENT_TRACER = new ThreadLocal<>();
    private static final ThreadLocal<Span> CURRENT_SPAN = new ThreadLocal<>();

    private final TaskDesc taskDesc;
    private final TaskTracer previousTracer;
    private final Span previousSpan;

    private TaskTracer(TaskDesc taskDesc, TaskTracer previousTracer, Span previousSpan) {
        this.taskDesc = taskDesc;
        this.previousTracer = previousTracer;
        this.previousSpan = previousSpan;
    }

    /** Binds a new tracer for the task to the current thread; close() restores the previous binding. */
    public static TaskTracer makeTracer(TaskDesc taskDesc) {
        TaskTracer tracer = new TaskTracer(taskDesc, CURRENT_TRACER.get(), CURRENT_SPAN.get());
        CURRENT_TRACER.set(tracer);
        CURRENT_SPAN.remove();
        return tracer;
    }

    TaskDesc getTaskDesc() {
        return taskDesc;
    }

    /** Opens the task's top span (named after the task) and makes it the thread's current span. */
    public static Span newRootSpan() {
        TaskTracer tracer = CURRENT_TRACER.get();
        String name = tracer == null || tracer.taskDesc == null ? "root" : tracer.taskDesc.getType();
        Span span = new Span(name, null, tracer);
        CURRENT_SPAN.set(span);
        return span;
    }

    /** Opens a child of the thread's current span and makes it current until it is closed. */
    public static Span newSpan(String name) {
        Span span = new Span(name, CURRENT_SPAN.get(), CURRENT_TRACER.get());
        CURRENT_SPAN.set(span);
        return span;
    }

    static void spanClosed(Span span) {
        if (CURRENT_SPAN.get() == span) {
            if (span.getParent() == null) {
                CURRENT_SPAN.remove();
            } else {
                CURRENT_SPAN.set(span.getParent());
            }
        }
    }

    /** Runs the callable with the caller's tracer and span; exceptions pass through unchanged. */
    public static <T> Callable<T> wrap(Callable<T> callable) {
        final TaskTracer tracer = CURRENT_TRACER.get();
        final Span span = CURRENT_SPAN.get();
        return () -> {
            TaskTracer oldTracer = CURRENT_TRACER.get();
            Span oldSpan = CURRENT_SPAN.get();
            bind(tracer, span);
            try {
                return callable.call();
            } finally {
                bind(oldTracer, oldSpan);
            }
        };
    }

    /** Like wrap(callable), inside a span of the given name; a thrown exception arrives wrapped once more. */
    public static <T> Callable<T> wrap(Callable<T> callable, String name) {
        final TaskTracer tracer = CURRENT_TRACER.get();
        final Span span = CURRENT_SPAN.get();
        return () -> {
            TaskTracer oldTracer = CURRENT_TRACER.get();
            Span oldSpan = CURRENT_SPAN.get();
            bind(tracer, span);
            try (Span ignored = newSpan(name)) {
                return callable.call();
            } catch (Exception e) {
                throw new TracedTaskException(name, e);
            } finally {
                bind(oldTracer, oldSpan);
            }
        };
    }

    private static void bind(TaskTracer tracer, Span span) {
        if (tracer == null) {
            CURRENT_TRACER.remove();
        } else {
            CURRENT_TRACER.set(tracer);
        }
        if (span == null) {
            CURRENT_SPAN.remove();
        } else {
            CURRENT_SPAN.set(span);
        }
    }

    /** Unbinds this tracer from the thread, restoring what was bound before makeTracer. */
    @Override
    public void close() {
        if (CURRENT_TRACER.get() == this) {
            bind(previousTracer, previousSpan);
        }
    }

    /** A failure inside a named wrapped task: the message of the original, which is the cause. */
    public static class TracedTaskException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        private final String taskName;

        public TracedTaskException(String taskName, Throwable cause) {
            super(cause.getMessage(), cause);
            this.taskName = taskName;
        }
    }
}
