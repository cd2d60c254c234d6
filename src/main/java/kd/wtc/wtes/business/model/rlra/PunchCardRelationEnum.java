/*
 * How a time bucket relates to the person's punches: between an in punch and its out punch, or
 * not covered by punches. code is the value punch-card tag rows use.
 */
package kd.wtc.wtes.business.model.rlra;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum PunchCardRelationEnum {
    IN_CARD(new MultiLangEnumBridge("卡内", "PunchCardRelationEnum_0", "wtc-wtes-business"), "1"),
    OUT_CARD(new MultiLangEnumBridge("卡外", "PunchCardRelationEnum_1", "wtc-wtes-business"), "2");

    public final MultiLangEnumBridge name;
    public final String code;

    PunchCardRelationEnum(MultiLangEnumBridge name, String code) {
        this.name = name;
        this.code = code;
    }
}
