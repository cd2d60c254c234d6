/* Stand-in for the sibling module's date attribute of a roster day: work day, rest day or statutory holiday (codes "1", "2", "3", or the constant name). */
package kd.wtc.wtbs.common.enums;

public enum DateAttribute {
    WORKDAY("1"),
    RESTDAY("2"),
    HOLIDAY("3");

    private final String code;

    DateAttribute(String code) {
        this.code = code;
    }

    /** A null or blank value gives null; an unknown value throws IllegalArgumentException. */
    public static DateAttribute from(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        for (DateAttribute attribute : values()) {
            if (attribute.code.equals(v) || attribute.name().equalsIgnoreCase(v)) {
                return attribute;
            }
        }
        throw new IllegalArgumentException("Unknown date attribute: " + value);
    }
}
