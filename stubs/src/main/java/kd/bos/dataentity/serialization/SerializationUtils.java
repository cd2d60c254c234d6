/* Stand-in for the platform's serialization utilities: JSON over fastjson, used by the launcher and tests. */
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    private SerializationUtils() {
    }

    /** Parses JSON into the class; malformed JSON throws a RuntimeException. */
    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
