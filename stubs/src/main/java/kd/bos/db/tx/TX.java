/* Stand-in for the platform's transaction manager: hands out no-op TXHandles (no real transactions), used by the launcher and tests. */
package kd.bos.db.tx;

public class TX {
    private TX() {
    }

    public static TXHandle required() {
        return new TXHandle();
    }
}
