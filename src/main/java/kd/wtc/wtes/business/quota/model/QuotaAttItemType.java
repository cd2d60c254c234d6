/*
 * The role of a quota item value: the standard (generated) amount, what is available and may be
 * overdrawn, and the amounts a settlement or a carry-down produces.
 */
package kd.wtc.wtes.business.quota.model;

public enum QuotaAttItemType {
    STANDARD,
    AVAILABLE,
    OVERDRAW_AVAILABLE,
    QUIT_SETTLEMENT,
    CARRYDOWN_DURATION,
    CARRYDOWN_EXPIRE,
    CARRYDOWN_OD_EXPIRE
}
