/*
 * A carry-down setting kind held by QTDetailCarryDown. Nothing in the project reads its values, so
 * it declares no constants.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

/**
 * description: 归属日
 */
public enum QTVestDayEnum {
}
