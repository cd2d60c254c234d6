/* Stand-in for the sibling module's AttitemUnitEnum: the unit of an attendance item value; of(code) accepts the code or the constant name, ignoring case, and gives null for anything else. */
package kd.wtc.wtbs.common.enums;

public enum AttitemUnitEnum {
    DAY("day"),
    HOUR("hour"),
    MINUTE("minute"),
    SECOND("second");

    private final String code;

    AttitemUnitEnum(String code) {
        this.code = code;
    }

    public static AttitemUnitEnum of(String code) {
        for (AttitemUnitEnum value : values()) {
            if (value.code.equalsIgnoreCase(code) || value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
