/*
 * Work-system type of a shift, stored on the shift row as a code: "A" fixed times, "B" flexible
 * without core time, "C" flexible with core time. The split strategy is chosen by code.
 */
package kd.wtc.wtes.common.enums;

public enum ShiftType {

    FIXED("A"),
    FLEX_NON_CORE("B"),
    FLEX_CORE("C");

    public final String code;

    ShiftType(String code) {
        this.code = code;
    }

    /**
     * A null or blank value gives null; an unknown value throws IllegalArgumentException.
     */
    public static ShiftType from(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        for (ShiftType type : values()) {
            if (type.code.equals(v) || type.name().equalsIgnoreCase(v)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown shift type: " + value);
    }
}
