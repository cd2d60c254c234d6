/* Stand-in for the sibling module's repackaged StringUtils: null-safe string length, blank check, comparison and joining. */
package kd.wtc.wtbs.common.util.third.util;

import com.google.common.base.Joiner;

public final class StringUtils {
    private StringUtils() {
    }

    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    private static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /** Content equality; two nulls are equal. */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    /** Whether the text equals any of the candidates. */
    public static boolean equalsAny(CharSequence text, CharSequence... candidates) {
        if (candidates == null) {
            return false;
        }
        for (CharSequence candidate : candidates) {
            if (equals(text, candidate)) {
                return true;
            }
        }
        return false;
    }

    /** Elements joined by the separator, nulls as empty text; a null iterable gives null. */
    public static String join(Iterable<?> elements, String separator) {
        if (elements == null) {
            return null;
        }
        return Joiner.on(separator == null ? "" : separator).useForNull("").join(elements);
    }
}
