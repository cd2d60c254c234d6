/*
 * Where a time bucket lies relative to the shift: inside it, before or after it, in its break, in
 * time with no plan, or unknown.
 */
package kd.wtc.wtes.business.model.rlra;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum TimeBucketPositionEnum {
    IN_SHIFT(new MultiLangEnumBridge("班次内", "TimeBucketPositionEnum_0", "wtc-wtes-business")),
    BEFORE_SHIFT(new MultiLangEnumBridge("班次前", "TimeBucketPositionEnum_1", "wtc-wtes-business")),
    AFTER_SHIFT(new MultiLangEnumBridge("班次后", "TimeBucketPositionEnum_2", "wtc-wtes-business")),
    IN_REST(new MultiLangEnumBridge("休息时段内", "TimeBucketPositionEnum_3", "wtc-wtes-business")),
    NON_PLAN_TIME(new MultiLangEnumBridge("无计划时段", "TimeBucketPositionEnum_4", "wtc-wtes-business")),
    UNKNOWN(new MultiLangEnumBridge("未知", "TimeBucketPositionEnum_5", "wtc-wtes-business"));

    public final MultiLangEnumBridge name;

    TimeBucketPositionEnum(MultiLangEnumBridge name) {
        this.name = name;
    }
}
