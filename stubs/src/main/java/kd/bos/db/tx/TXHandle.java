/* Stand-in for the platform's transaction handle: a no-op handle (no real transactions; the in-memory store is not rolled back) that only records rollback state, used by the launcher and tests. */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private boolean rollback;
    private boolean closed;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "TXHandle{rollback=" + rollback + ", closed=" + closed + "}";
    }
}
