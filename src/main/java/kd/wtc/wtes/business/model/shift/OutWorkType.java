/*
 * Kind of a shift session (entry row of a shift), stored as a code: "1" work, "2" break,
 * "3" overtime, "4" core time of a flexible shift; from also accepts the constant name.
 */
package kd.wtc.wtes.business.model.shift;

public enum OutWorkType {

    WORK("1"),
    BREAK("2"),
    OT("3"),
    CORE_TIME("4");

    public final String code;

    OutWorkType(String code) {
        this.code = code;
    }

    /**
     * An unknown or missing value throws IllegalArgumentException, since every session needs a
     * kind.
     */
    public static OutWorkType from(String value) {
        String v = value == null ? "" : value.trim();
        for (OutWorkType type : values()) {
            if (type.code.equals(v) || type.name().equalsIgnoreCase(v)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown out-work type: " + value);
    }
}
