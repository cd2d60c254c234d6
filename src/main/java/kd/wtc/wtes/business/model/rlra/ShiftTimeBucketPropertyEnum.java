/*
 * Lists the kinds of shift time bucket a punch point can fall in, each with a multilingual name, a
 * string code and a numeric id. The enum works as a state machine. Calling
 * switchShiftTimeBucketPropertyStatus on the current state with the next card point returns the
 * next state, chosen from the point's integer type. Point types that are not listed keep the
 * current state. genTimeBucketPosition then reduces a state to the coarser TimeBucketPositionEnum.
 * No point type in either switch leads to BEFORE_SHIFT, TEMP or UNKNOWN, so those states come only
 * from being set directly.
 */
package kd.wtc.wtes.business.model.rlra;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.MultiLangEnumBridge;
import kd.wtc.wtes.business.util.TimeBucketUtil;
import kd.wtc.wtes.common.pairtime.AbstractCardPoint;

/**
 * 当前打卡时段状态
 */
public enum ShiftTimeBucketPropertyEnum {
    /**
     * 普通出勤时段
     */
    ATTENDANCE(new MultiLangEnumBridge("普通出勤时段", "ShiftTimeBucketPropertyEnum_0", "wtc-wtes-business"), "1020_01_S", 102001),
    /**
     * 核心出勤时段
     */
    CORE_ATT(new MultiLangEnumBridge("核心出勤时段", "ShiftTimeBucketPropertyEnum_1", "wtc-wtes-business"), "1020_02_S", 102002),
    /**
     * 班次内加班时段
     */
    ATT_OT(new MultiLangEnumBridge("班次内加班时段", "ShiftTimeBucketPropertyEnum_2", "wtc-wtes-business"), "1020_03_S", 102003),
    /**
     * 休息时段
     */
    REST(new MultiLangEnumBridge("休息时段", "ShiftTimeBucketPropertyEnum_3", "wtc-wtes-business"), "1030_01_S", 103001),

    /**
     * （班次外）班次前
     */
    BEFORE_SHIFT(new MultiLangEnumBridge("(班次外)班次前", "ShiftTimeBucketPropertyEnum_4", "wtc-wtes-business"), "1010_01_S", 101001),
    /**
     * （班次外）班次后
     */
    AFTER_SHIFT(new MultiLangEnumBridge("(班次外)班次后", "ShiftTimeBucketPropertyEnum_5", "wtc-wtes-business"), "1040_01_S", 104001),




    /**
     * 无计划时段
     */
    NON_PLAN_TIME(new MultiLangEnumBridge("无计划时段", "ShiftTimeBucketPropertyEnum_6", "wtc-wtes-business"), "1050_01_S", 105001),


    /**
     * 中间(临时)状态
     */
    TEMP(new MultiLangEnumBridge("中间(临时)状态", "ShiftTimeBucketPropertyEnum_7", "wtc-wtes-business"), "6", 6),
    /**
     * 未知状态
     */
    UNKNOWN(new MultiLangEnumBridge("未知状态", "ShiftTimeBucketPropertyEnum_8", "wtc-wtes-business"), "7", 7);


    private static final Log LOG = LogFactory.getLog(ShiftTimeBucketPropertyEnum.class);

    /**
     * Unlike code and id, name is not final.
     */
    public MultiLangEnumBridge name;
    public final String code;
    public final long id;

    ShiftTimeBucketPropertyEnum(MultiLangEnumBridge name, String code, long id) {
        this.name = name;
        this.code = code;
        this.id = id;
    }

    /**
     * 计算当前打卡点属于的时段类型
     *
     * @param cardPoint  打卡信息
     * @param offNonPlan 是否在无计划时段内
     */
    public ShiftTimeBucketPropertyEnum switchShiftTimeBucketPropertyStatus(AbstractCardPoint cardPoint, boolean offNonPlan) {
        // TimeBucketUtil.isRunNew() picks the mapping to use. The two mappings differ only in that
        // the new one also sends point type 52 to AFTER_SHIFT.
        if (TimeBucketUtil.isRunNew()) {
            return switchShiftTimeBucketPropertyStatusNew(cardPoint,offNonPlan);
        } else {
            return switchShiftTimeBucketPropertyStatusOld(cardPoint,offNonPlan);
        }
    }

    public ShiftTimeBucketPropertyEnum switchShiftTimeBucketPropertyStatusOld(AbstractCardPoint cardPoint, boolean offNonPlan) {
        // The offNonPlan flag overrides the point type. When it is true, cardPoint is not read at
        // all.
        if (offNonPlan) {
            return NON_PLAN_TIME;
        }
        // Worked example: from REST, a point of type 2 gives ATTENDANCE and a point of type 17
        // gives CORE_ATT. A point of type 99 is not listed, so the result stays REST.
        switch (cardPoint.getPointType()) {
            case 2:
            case 3:
            case 15:
            case 19:
            case 21:
            case 22:
            case 25:
            case 49:
                return ATTENDANCE;
            case 10:
            case 11:
            case 16:
            case 18:
            case 20:
            case 23:
            case 24:
            case 26:
            case 44:
                return AFTER_SHIFT;
            case 14:
                return REST;
            case 17:
                return CORE_ATT;
            case 29:
            case 48:
                return NON_PLAN_TIME;
            case 43:
                return ATT_OT;
            default:
                // 其他类型保持状态不变
                return this;
        }
    }

    public ShiftTimeBucketPropertyEnum switchShiftTimeBucketPropertyStatusNew(AbstractCardPoint cardPoint, boolean offNonPlan) {

        // Same override as the old mapping: inside non-plan time the state is NON_PLAN_TIME
        // whatever the point type.
        if (offNonPlan) {
            return NON_PLAN_TIME;
        }
        switch (cardPoint.getPointType()) {
            case 2:
            case 3:
            case 15:
            case 19:
            case 21:
            case 22:
            case 25:
            case 49:
                return ATTENDANCE;
            case 10:
            case 11:
            case 16:
            case 18:
            case 20:
            case 23:
            case 24:
            case 26:
            case 44:
            // This case exists only in the new mapping. The old mapping sends type 52 to the
            // default branch, so the state stays unchanged.
            case 52:
                return AFTER_SHIFT;
            case 14:
                return REST;
            case 17:
                return CORE_ATT;
            case 29:
            case 48:
                return NON_PLAN_TIME;
            case 43:
                return ATT_OT;
            default:
                // 其他类型保持状态不变
                return this;
        }
    }


    /**
     * Collapses the three in-shift states into IN_SHIFT and maps each remaining state to its own
     * position. For example, ATT_OT gives IN_SHIFT and REST gives IN_REST.
     */
    public TimeBucketPositionEnum genTimeBucketPosition() {
        switch (this) {
            case ATTENDANCE:
            case CORE_ATT:
            case ATT_OT:
                return TimeBucketPositionEnum.IN_SHIFT;
            case BEFORE_SHIFT:
                return TimeBucketPositionEnum.BEFORE_SHIFT;
            case AFTER_SHIFT:
                return TimeBucketPositionEnum.AFTER_SHIFT;
            case REST:
                return TimeBucketPositionEnum.IN_REST;
            case NON_PLAN_TIME:
                return TimeBucketPositionEnum.NON_PLAN_TIME;
            // TEMP and UNKNOWN both end here.
            default:
                return TimeBucketPositionEnum.UNKNOWN;
        }
    }
}
