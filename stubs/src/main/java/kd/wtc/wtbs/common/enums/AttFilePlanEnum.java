/* Stand-in for the sibling module's AttFilePlanEnum: the plan kinds an attendance file version can carry (leave, formula, exception, quota), by code as stored on the file's plan rows. */
package kd.wtc.wtbs.common.enums;

public enum AttFilePlanEnum {
    VA("VA"),
    FM("FM"),
    EX("EX"),
    QT("QT");

    private final String code;

    AttFilePlanEnum(String code) {
        this.code = code;
    }
}
