/* Stand-in for the sibling module's Span: one timed, named step of a traced task; its notes and its duration go to the debug log. */
package kd.wtc.wtbs.business.task.trace;

import java.util.function.Supplier;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class Span implements AutoCloseable {
    private static final Log LOG = LogFactory.getLog(Span.class);

    private final String name;
    private final Span parent;
    private final TaskTracer tracer;
    private final long startNanos = System.nanoTime();
    private volatile boolean closed;

    Span(String name, Span parent, TaskTracer tracer) {
        this.name = name;
        this.parent = parent;
        this.tracer = tracer;
    }

    Span getParent() {
        return parent;
    }

    public void info(String key, Object value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("{} [{}] {}={}", prefix(), name, key, value);
        }
    }

    /** The value is computed only when debug logging is on. */
    public void info(String key, Supplier<?> value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("{} [{}] {}={}", prefix(), name, key, value == null ? null : value.get());
        }
    }

    public void debug(String key, Object value) {
        info(key, value);
    }

    public void warn(String key, Object value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("{} [{}] WARN {}={}", prefix(), name, key, value);
        }
    }

    public void error(String key, String message) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("{} [{}] ERROR {}={}", prefix(), name, key, message);
        }
    }

    /** Logs the duration once and makes the parent the thread's current span again. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (LOG.isDebugEnabled()) {
            LOG.debug("{} [{}] took {} ms", prefix(), name, (System.nanoTime() - startNanos) / 1_000_000L);
        }
        TaskTracer.spanClosed(this);
    }

    private String prefix() {
        return tracer == null ? "trace" : String.valueOf(tracer.getTaskDesc());
    }
}
