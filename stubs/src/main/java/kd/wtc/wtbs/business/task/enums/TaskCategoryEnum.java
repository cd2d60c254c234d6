/* Stand-in for the sibling module's TaskCategoryEnum: calculation task categories, each coded by its sub task entity name. */
package kd.wtc.wtbs.business.task.enums;

public enum TaskCategoryEnum {
    /** Attendance calculation. */
    WTTE_TIE("wtte_tie"),
    /** Quota calculation. */
    WTTE_QTTIE("wtte_qttie");

    private final String code;

    TaskCategoryEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
