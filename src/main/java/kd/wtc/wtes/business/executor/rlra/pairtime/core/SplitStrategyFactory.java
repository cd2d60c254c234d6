/*
 * Maps a shift type code, an attendance mode code and an off flag to one shared split-strategy
 * instance. Each strategy sits in its own holder class, so it is created on first use, and JVM
 * class initialization makes that creation happen once. Every later call returns the same object.
 * The off flag is checked first. Working days then branch on the mode, and only the multi-punch
 * mode looks at the shift type. Any combination with no match is logged and ends in a
 * KDBizException.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.enums.AttModeEnum;

//拆单策略工厂类
public class SplitStrategyFactory {

    private static final Log LOG = LogFactory.getLog(SplitStrategyFactory.class);


    /**
     * Holder class: the instance is built the first time this class is touched and is shared by
     * all callers from then on.
     */
    private static class SingletonOffShift {
        private final static OffShift OFF_SHIFT_INSTANCE = new OffShift();
    }

    private static class SingletonNonFlexAndNormalPunchCard {
        private final static NonFlexAndNormalPunchCard NON_FLEX_AND_NORMAL_PUNCH_CARD_INSTANCE = new NonFlexAndNormalPunchCard();
    }

    private static class SingletonFlexAndNonCoreTime {
        private final static FlexAndNonCoreTime FLEX_AND_NON_CORE_TIME_INSTANCE = new FlexAndNonCoreTime();
    }

    private static class SingletonFlexAndCoreTime {
        private final static FlexAndCoreTime FLEX_AND_CORE_TIME_INSTANCE = new FlexAndCoreTime();
    }

    private static class SingletonPunchCardOnce {
        private final static PunchCardOnce PUNCH_CARD_ONCE_INSTANCE = new PunchCardOnce();
    }

    private static class SingletonPunchCardOnceAndOffShift {
        private final static PunchCardOnceAndOffShift PUNCH_CARD_ONCE_AND_OFF_SHIFT_INSTANCE = new PunchCardOnceAndOffShift();
    }

    private static class SingletonPunchCardFreeAndOffShift {
        private final static PunchCardFreeAndOffShift PUNCH_CARD_FREE_AND_OFF_SHIFT_INSTANCE = new PunchCardFreeAndOffShift();
    }

    private static class SingletonPunchCardFree {
        private final static PunchCardFree PUNCH_CARD_FREE_INSTANCE = new PunchCardFree();
    }

    private static class SingletonShiftSplitTrial {
        private final static ShiftSplitTrial SHIFT_SPLIT_TRIAL_INSTANCE = new ShiftSplitTrial();
    }

    /**
     * 通过工作制类型、考勤方式、排班功能类型获得拆单策略
     *
     * @param shiftType 工作制类型
     * @param mode      考勤方式
     * @param isOff     排班功能类型是否是休息
     * @return 拆单策略
     */
    public static AbstractSplitTimeBucket getSplitStrategy(String shiftType, String mode, boolean isOff) {
        // 排班功能类型是排休时，直接使用排休模式
        if (isOff) {
            // On an off day, the one-punch and no-punch modes get their own off-shift strategies.
            if (AttModeEnum.ONES_CARD.getCode().equals(mode)) {
                return SingletonPunchCardOnceAndOffShift.PUNCH_CARD_ONCE_AND_OFF_SHIFT_INSTANCE;
            } else if (AttModeEnum.NO_CARD.getCode().equals(mode)) {
                return SingletonPunchCardFreeAndOffShift.PUNCH_CARD_FREE_AND_OFF_SHIFT_INSTANCE;
            }
            // Any other mode on an off day, including the multi-punch mode, "4" or null, falls
            // back to OffShift, so an off day never reaches the error path.
            return SingletonOffShift.OFF_SHIFT_INSTANCE;
        } else {
            // 排班功能类型是非休息时，则根据考勤方式和工作类型获取拆单逻辑
            if (AttModeEnum.MANY_CARD.getCode().equals(mode)) {
                // 多次打卡
                if ("A".equals(shiftType)) {
                    // For the multi-punch mode, shift types A, B and C map to
                    // NonFlexAndNormalPunchCard, FlexAndNonCoreTime and FlexAndCoreTime. Any other
                    // shift type falls through to the error.
                    return SingletonNonFlexAndNormalPunchCard.NON_FLEX_AND_NORMAL_PUNCH_CARD_INSTANCE;
                } else if ("B".equals(shiftType)) {
                    return SingletonFlexAndNonCoreTime.FLEX_AND_NON_CORE_TIME_INSTANCE;
                } else if ("C".equals(shiftType)) {
                    return SingletonFlexAndCoreTime.FLEX_AND_CORE_TIME_INSTANCE;
                }
            } else {
                // 非多次打卡
                if (AttModeEnum.ONES_CARD.getCode().equals(mode)) {
                    // The one-punch and no-punch modes ignore the shift type.
                    return SingletonPunchCardOnce.PUNCH_CARD_ONCE_INSTANCE;
                } else if (AttModeEnum.NO_CARD.getCode().equals(mode)) {
                    return SingletonPunchCardFree.PUNCH_CARD_FREE_INSTANCE;
                }
                //考勤方式为4时
                else if("4".equals(mode)){
                    // Mode "4" is matched as a literal code, not through AttModeEnum.
                    return SingletonShiftSplitTrial.SHIFT_SPLIT_TRIAL_INSTANCE;
                }
            }
        }
        // Reached only on a working day when the mode is unmatched, or when the mode is
        // multi-punch and the shift type is not A, B or C. A null mode on a working day also lands
        // here, since every comparison calls equals on a constant.
        LOG.warn("wrong scene , shiftType:{},mode:{}", shiftType, mode);
        throw new KDBizException("wrong scene ");
    }

}
