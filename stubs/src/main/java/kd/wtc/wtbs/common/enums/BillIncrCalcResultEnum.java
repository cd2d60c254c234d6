/*
 * Stand-in for the sibling module's reasons an incremental bill calculation is refused or failed:
 * the lock could not be taken in time, the bill is not audited, the bill is being or has been
 * calculated, an unexpected error. CODE is what the calculation log stores as its error code.
 */
package kd.wtc.wtbs.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum BillIncrCalcResultEnum {
    TIMEOUT("TIMEOUT", "等待核算锁超时，请稍后重试。", "BillIncrCalcResultEnum_0"),
    UNAUDITED("UNAUDITED", "单据未审核，不能核算。", "BillIncrCalcResultEnum_1"),
    IN_CALC("IN_CALC", "单据正在核算或已核算。", "BillIncrCalcResultEnum_2"),
    EXCEPTION("EXCEPTION", "单据核算异常：", "BillIncrCalcResultEnum_3");

    public final String CODE;
    private final String desc;
    private final String key;

    BillIncrCalcResultEnum(String code, String desc, String key) {
        this.CODE = code;
        this.desc = desc;
        this.key = key;
    }

    public String getDesc() {
        return ResManager.loadKDString(desc, key, "wtc-wtbs-common");
    }
}
