/* Stand-in for the sibling module's PreDataQtVarCondition: ids of the preset quota variable conditions (age, working age, company age). */
package kd.wtc.wtbs.common.predata.wtp;

public final class PreDataQtVarCondition {
    public static final Long PD_AGE_ID = 1010L;
    public static final Long PD_WORK_AGE_ID = 1020L;
    public static final Long PD_CMP_AGE_ID = 1030L;

    private PreDataQtVarCondition() {
    }
}
