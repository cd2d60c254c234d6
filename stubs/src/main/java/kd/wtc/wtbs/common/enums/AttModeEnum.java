/* Stand-in for the sibling module's AttModeEnum: how an attendance file takes punches (one card a day, several cards, none), by code as stored on the file. */
package kd.wtc.wtbs.common.enums;

public enum AttModeEnum {
    ONES_CARD("1"),
    MANY_CARD("2"),
    NO_CARD("3");

    private final String code;

    AttModeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
