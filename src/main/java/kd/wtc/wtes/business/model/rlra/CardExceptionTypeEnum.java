/*
 * Punch exception of a time bucket: none, late arrival (shift time before the in punch), early
 * departure (shift time after the out punch), a missing in or out punch, or absence (no punch of
 * the pair). code is the value punch-card tag rows use.
 */
package kd.wtc.wtes.business.model.rlra;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum CardExceptionTypeEnum {
    NORMAL(new MultiLangEnumBridge("正常", "CardExceptionTypeEnum_0", "wtc-wtes-business"), "0"),
    LATE(new MultiLangEnumBridge("迟到", "CardExceptionTypeEnum_1", "wtc-wtes-business"), "1"),
    EARLY(new MultiLangEnumBridge("早退", "CardExceptionTypeEnum_2", "wtc-wtes-business"), "2"),
    MISSING_IN(new MultiLangEnumBridge("上班缺卡", "CardExceptionTypeEnum_3", "wtc-wtes-business"), "3"),
    MISSING_OUT(new MultiLangEnumBridge("下班缺卡", "CardExceptionTypeEnum_4", "wtc-wtes-business"), "4"),
    ABSENT(new MultiLangEnumBridge("旷工", "CardExceptionTypeEnum_5", "wtc-wtes-business"), "5");

    public final MultiLangEnumBridge name;
    public final String code;

    CardExceptionTypeEnum(MultiLangEnumBridge name, String code) {
        this.name = name;
        this.code = code;
    }
}
