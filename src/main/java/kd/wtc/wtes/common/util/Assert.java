/*
 * Argument checks of the engine: each throws an IllegalArgumentException naming what was wrong.
 */
package kd.wtc.wtes.common.util;

public final class Assert {

    private Assert() {
    }

    public static void nonNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " could not be null");
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
