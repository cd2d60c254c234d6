/* Stand-in for the platform's string utilities: plain implementations used by the launcher and tests. */
package kd.bos.dataentity.utils;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
