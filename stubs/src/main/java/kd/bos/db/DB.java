/* Stand-in for the platform's database access: only in-memory id generation (unique increasing longs) used by the launcher and tests. */
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {
    /** Starts high so that generated ids do not clash with small hand-written ids in test data. */
    private static final AtomicLong NEXT = new AtomicLong(1_000_000_000_000L);

    private DB() {
    }

    /** count new ids, unique across all tables and increasing; the table name is ignored. */
    public static long[] genLongIds(String tableName, int count) {
        long first = NEXT.getAndAdd(count);
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = first + i;
        }
        return ids;
    }
}
