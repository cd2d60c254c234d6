/* Stand-in for the sibling module's AssignTypeEnum: how a cycle period is assigned to a year, by its start day (A) or its end day (B). */
package kd.wtc.wtbs.business.cirenum;

public enum AssignTypeEnum {
    ASSIGN_TYPE_A("A"),
    ASSIGN_TYPE_B("B");

    private final String nameCode;

    AssignTypeEnum(String nameCode) {
        this.nameCode = nameCode;
    }

    public String getNameCode() {
        return nameCode;
    }
}
