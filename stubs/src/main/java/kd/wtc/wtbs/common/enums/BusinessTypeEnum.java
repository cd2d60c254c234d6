/* Stand-in for the sibling module's business types of a quota request: VACATION, leave bills ("VA"). */
package kd.wtc.wtbs.common.enums;

public enum BusinessTypeEnum {
    VACATION("VA");

    private final String code;

    BusinessTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
