/*
 * Kind of shift period a punch point belongs to; UNKNOWN when it belongs to none.
 */
package kd.wtc.wtes.business.model.rlra;

public enum TimeSeqEnum {
    ATTENDANCE,
    CORE_ATT,
    ATT_OT,
    REST,
    NON_PLAN_TIME,
    UNKNOWN
}
