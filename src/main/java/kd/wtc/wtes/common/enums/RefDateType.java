/*
 * Reference day of a time of day within a shift: the day before the shift date, the shift date
 * itself, or the day after. refIndex is the day offset from the shift date. Shift rows store the
 * reference day as a code ("0" day before, "1" same day, "2" day after); from also accepts the
 * constant name.
 */
package kd.wtc.wtes.common.enums;

public enum RefDateType {

    LASTDAY("0", -1),
    CURRENTDAY("1", 0),
    NEXTDAY("2", 1);

    public final String code;

    /**
     * Day offset from the shift date: -1, 0 or 1.
     */
    public final int refIndex;

    RefDateType(String code, int refIndex) {
        this.code = code;
        this.refIndex = refIndex;
    }

    /**
     * A null or blank value gives null; an unknown value throws IllegalArgumentException.
     */
    public static RefDateType from(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        for (RefDateType type : values()) {
            if (type.code.equals(v) || type.name().equalsIgnoreCase(v)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown reference day: " + value);
    }
}
