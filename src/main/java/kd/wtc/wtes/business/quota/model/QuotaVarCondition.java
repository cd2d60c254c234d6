/*
 * Ties each variable condition to a predefined id. of() resolves an id by scanning values() and
 * falls back to DEFAULT when nothing matches.
 */
package kd.wtc.wtes.business.quota.model;

import kd.wtc.wtbs.common.predata.wtp.PreDataQtVarCondition;

/**
 * 额度项目中指定的变量条件，未匹配时返回 {@link #DEFAULT}
 */
public enum QuotaVarCondition {

    AGE(PreDataQtVarCondition.PD_AGE_ID),
    WORK_AGE(PreDataQtVarCondition.PD_WORK_AGE_ID),
    CMP_AGE(PreDataQtVarCondition.PD_CMP_AGE_ID),
    DEFAULT(0L);

    private Long id;

    QuotaVarCondition(Long id) {
        this.id = id;
    }

    public static QuotaVarCondition of(Long id) {
        for (QuotaVarCondition value : QuotaVarCondition.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        // This is also reached for a null id, because equals(null) is false for every constant.
        return DEFAULT;
    }

}
