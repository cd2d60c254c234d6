/* Stand-in for the sibling module's CycRefDateEnum: the reference dates a quota cycle can be counted from, each with the preset id that cycle settings name it by. */
package kd.wtc.wtbs.common.enums.circle;

public enum CycRefDateEnum {
    FIRST_WORKING_DATE(1L),
    WORKING_BEGIN_DATE(2L),
    WORKING_END_DATE(3L),
    EXIT_DATE(4L),
    LAST_DATE(5L),
    REGULAR_DATE(6L),
    JOIN_WORK_DATE(7L),
    MARRIED_DATE(8L),
    CHILD_BIRTH_DATE(9L),
    SYS_GENG_END_DATE(10L);

    private final Long id;

    CycRefDateEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
