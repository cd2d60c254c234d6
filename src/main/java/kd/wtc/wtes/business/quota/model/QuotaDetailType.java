/*
 * Lists the quota detail types, each bound to a string code. of() looks up the constant by an
 * exact, case-sensitive scan of values().
 */
package kd.wtc.wtes.business.quota.model;

import kd.bos.exception.KDBizException;

/**
 * 额度明细的类型
 *
 * */
public enum QuotaDetailType {

    CUR_PERIOD_GEN("DT-000"),
    PRE_PERIOD_CARRY_DOWN("DT-001"),
    PRE_OVERDRAFT("DT-003"),

    MANUAL_GIVE("DT-002"),


    BO_SETTLEMENT("DT-005"),
    BO_PERIOD_CARRY_DOWN("DT-006"),

    INIT_PERIOD_GEN("DT-007"),
    INIT_PRE_PERIOD_CARRY_DOWN("DT-008"),
    FORMULA("DT-009"),
    EXT_PERIOD_CARRY_DOWN("DT-201"),
    ;

    public final String code;

    QuotaDetailType(String code) {
        this.code = code;
    }

    public static QuotaDetailType of(String code) {
        QuotaDetailType[] values = QuotaDetailType.values();
        for (QuotaDetailType value : values) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        // Unknown codes, including null, end here with KDBizException, because equals never
        // matches null.
        throw new KDBizException("Argument:code can not be " + code);
    }


    public String getCode() {
        return code;
    }
}
