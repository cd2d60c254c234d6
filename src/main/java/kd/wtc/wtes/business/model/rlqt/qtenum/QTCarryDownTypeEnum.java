/*
 * A carry-down setting kind held by QTDetailCarryDown. Nothing in the project reads its values, so
 * it declares no constants.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

/**
 * description: 结转方式
 */
public enum QTCarryDownTypeEnum {
}
