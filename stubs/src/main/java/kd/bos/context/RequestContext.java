/* Stand-in for the platform's request context: an in-memory per-thread context used by the launcher and tests. */
package kd.bos.context;

import java.io.Serializable;
import java.util.UUID;

public class RequestContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

    private String accountId = "stub-account";
    private long orgId = 100L;
    private long userId = 1L;
    private String traceId = UUID.randomUUID().toString().replace("-", "");

    /** The current thread's context; a default one is created on first use. */
    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            ctx = new RequestContext();
            CURRENT.set(ctx);
        }
        return ctx;
    }

    /** Copies the given context into the current thread and returns the copy. */
    public static RequestContext copyAndSet(RequestContext source) {
        RequestContext copy = new RequestContext();
        if (source != null) {
            copy.accountId = source.accountId;
            copy.orgId = source.orgId;
            copy.userId = source.userId;
            copy.traceId = source.traceId;
        }
        CURRENT.set(copy);
        return copy;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        return "RequestContext{accountId=" + accountId + ", orgId=" + orgId + ", userId=" + userId + ", traceId=" + traceId + "}";
    }
}
