/*
 * From which day a quota generated after an attendance-file change inside a cycle counts (a
 * generation config's crossStartDay): "A" the cycle's start, "B" the day the new file starts.
 * of() gives null for any other code.
 */
package kd.wtc.wtes.business.quota.model;

public enum CrossStartDayEnum {
    CROSS_DAY("B");

    private final String code;

    CrossStartDayEnum(String code) {
        this.code = code;
    }

    public static CrossStartDayEnum of(String code) {
        for (CrossStartDayEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
