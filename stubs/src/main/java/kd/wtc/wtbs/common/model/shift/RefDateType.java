/* Stand-in for the sibling module's reference-day enum of shift time points (day before, same day, day after; codes "0", "1", "2", or the constant name). */
package kd.wtc.wtbs.common.model.shift;

public enum RefDateType {
    LASTDAY("0", -1),
    CURRENTDAY("1", 0),
    NEXTDAY("2", 1);

    private final String code;
    private final int refIndex;

    RefDateType(String code, int refIndex) {
        this.code = code;
        this.refIndex = refIndex;
    }

    public int getRefIndex() {
        return refIndex;
    }

    /** A null or blank value gives null; an unknown value throws IllegalArgumentException. */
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
