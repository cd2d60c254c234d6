/* Stand-in for the sibling module's WTCStringUtils: null-safe string checks, splitting, trimming and joining (Guava does the work). */
package kd.wtc.wtbs.common.util;

import java.util.List;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

public final class WTCStringUtils {
    private WTCStringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Tokens between separators, empty tokens dropped; null text gives null. */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        List<String> parts = Splitter.on(separator).omitEmptyStrings().splitToList(text);
        return parts.toArray(new String[0]);
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /** Elements joined by the separator, nulls as empty text; a null collection gives null. */
    public static String join(Iterable<?> elements, String separator) {
        if (elements == null) {
            return null;
        }
        return Joiner.on(separator == null ? "" : separator).useForNull("").join(elements);
    }
}
