/*
 * Value type of an attendance item: a duration (days and seconds) or a count.
 */
package kd.wtc.wtes.business.model.attitem;

public enum DataType {
    DURATION("1"),
    TIMES("0");

    public final String code;

    DataType(String code) {
        this.code = code;
    }

    /** The type with this code, or null for an unknown code. */
    public static DataType from(String code) {
        for (DataType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
