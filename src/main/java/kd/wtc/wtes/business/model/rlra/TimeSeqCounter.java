/*
 * Tracks which shift period of each kind a sequence of punch points is currently in, so a punch
 * can be tagged with that period's id. The constructor loads the work, core, rest, overtime and
 * non-plan period lists from the context. switchTimeSeqIndex advances a per-kind index on the
 * point types that begin a period. getTimeSeqId reads the id of the current period for a given
 * ShiftTimeBucketPropertyEnum state. Points must be passed in order, and a period's starting point
 * must reach switchTimeSeqIndex before getTimeSeqId is asked for that kind.
 */
package kd.wtc.wtes.business.model.rlra;

import java.util.List;

import kd.wtc.wtbs.common.predata.wtbd.PreDataPunchCardPair;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.model.base.ShiftPeriod;
import kd.wtc.wtes.business.model.base.ShiftTypeEnum;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.common.pairtime.AbstractCardPoint;

public class TimeSeqCounter {
    private static final TimeSeqEnum NON_TIME_SEQ = TimeSeqEnum.UNKNOWN;
    /**
     * The id returned when a punch belongs to no shift period.
     */
    public static final Long NON_TIME_SEQ_ID = PreDataPunchCardPair.PD_NON_TIME_SEQ_ID;

    /**
     * 班次时间片
     */
    private List<ShiftPeriod> attList;
    /**
     * 核心时间片
     */
    private List<ShiftPeriod> coreList;
    /**
     * 休息时间片
     */
    private List<ShiftPeriod> restList;
    /**
     * 加班时间片
     */
    private List<ShiftPeriod> otList;
    /**
     * 无计划时间时间片
     */
    private List<ShiftPeriod> nonPlanTimeList;

    /**
     * Each index starts at -1, so the first starting point of a kind moves it to 0. If
     * getTimeSeqId is asked for a kind before that, list.get(-1) throws IndexOutOfBoundsException.
     */
    private int attSeq=-1;
    private int coreAttSeq=-1;
    private int restSeq=-1;
    private int otSeq=-1;

    public TimeSeqCounter(TieContextStd context) {
        this.attList = ContextUtil.getShiftPeriodByType(context, ShiftTypeEnum.WORK);
        this.coreList = ContextUtil.getShiftPeriodByType(context, ShiftTypeEnum.CORE_WORK);
        this.restList = ContextUtil.getShiftPeriodByType(context, ShiftTypeEnum.REST);
        this.otList = ContextUtil.getShiftPeriodByType(context, ShiftTypeEnum.OVER_WORK);
        this.nonPlanTimeList = ContextUtil.getShiftPeriodByType(context, ShiftTypeEnum.NO_OFF_PLAN);
    }

    public void attSeqAdd() {
        this.attSeq ++;
    }
    public void coreAttSeqAdd() {
        this.coreAttSeq ++;
    }
    public void restSeqAdd() {
        this.restSeq ++;
    }
    public void otSeqAdd() {
        this.otSeq ++;
    }

    /**
     * 根据打卡点属性切换关于时间段序号的状态
     */
    public void switchTimeSeqIndex(AbstractCardPoint cardPoint) {
        // Types 49, 17, 43 and 14 are the same point types that switch ShiftTimeBucketPropertyEnum
        // into ATTENDANCE, CORE_ATT, ATT_OT and REST. The index therefore moves exactly when the
        // state enters a new period of that kind.
        switch (cardPoint.getPointType()) {
            case 49:
                attSeqAdd();
                break;
            case 17:
                coreAttSeqAdd();
                break;
            case 43:
                otSeqAdd();
                break;
            case 14:
                restSeqAdd();
                break;
            default:
                break;

        }
    }

    /**
     * 获取当前打卡时间片序号
     *
     * @param shiftTimeBucketProperty 班次时间段属性
     * @return 打卡点所在的考勤事务时间段id
     */
    public Long getTimeSeqId(ShiftTimeBucketPropertyEnum shiftTimeBucketProperty) {
        // Worked example: after two type-49 points attSeq is 1, so the ATTENDANCE state resolves
        // to the id of the second entry in attList.
        Long seqId = NON_TIME_SEQ_ID;
        switch (shiftTimeBucketProperty) {
            case NON_PLAN_TIME:
                // Non-plan time always uses the first listed period. When the list has no entries,
                // the sentinel id is used.
                seqId = WTCCollections.isNotEmpty(nonPlanTimeList) ? nonPlanTimeList.get(0).getId() : NON_TIME_SEQ_ID;
                break;
            case ATTENDANCE:
                seqId = attList.get(attSeq).getId();
                break;
            case CORE_ATT:
                seqId = coreList.get(coreAttSeq).getId();
                break;
            case ATT_OT:
                seqId = otList.get(otSeq).getId();
                break;
            case REST:
                seqId = restList.get(restSeq).getId();
                break;
            // Time before or after the shift has no period of its own, so it gets the sentinel id.
            case BEFORE_SHIFT:
            case AFTER_SHIFT:
                seqId = NON_TIME_SEQ_ID;
                break;
            // 结束和中间状态不处理
            case UNKNOWN:
            case TEMP:
                default:
                    seqId = NON_TIME_SEQ_ID;
                break;
        }
        return seqId;
    }


}
