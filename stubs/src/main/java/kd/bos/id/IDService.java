/* Stand-in for the platform's id service: in-memory id generation sharing DB's counter, used by the launcher and tests. */
package kd.bos.id;

import kd.bos.db.DB;

public class IDService {
    private static final IDService INSTANCE = new IDService();

    private IDService() {
    }

    public static IDService get() {
        return INSTANCE;
    }

    public long[] genLongIds(int count) {
        return DB.genLongIds("", count);
    }
}
