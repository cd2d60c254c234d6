/*
 * Builds the card-point lists used to split one day's attendance for fixed shifts with normal
 * punching. The split context calls addCardPointCustom with a wrapper holding the actual start/end
 * time points and the supposed start/end; it routes to the base class's normal path when both
 * points exist and to the absent path otherwise. The normal path lists two supposed points and
 * then two effective points. The absent path lists two supposed points and then only the effective
 * points that exist. addShiftAndNonDutyCardPoint separately turns the roster's shift sessions into
 * shift card points anchored to the calculation date. Non-time bills are rejected outright.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.executor.rlra.util.RawTimeUtils;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.ShiftSession;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.util.ValiteKDStringUtil;
import kd.wtc.wtes.common.lang.WtesBizException;
import kd.wtc.wtes.common.pairtime.AbstractCardPoint;
import kd.wtc.wtes.common.pairtime.PairTimeSplitWrapper;
import kd.wtc.wtes.common.pairtime.SourceCode;

//固定制：普通打卡
public class NonFlexAndNormalPunchCard extends AbstractSplitTimeBucket {
    /**
     * 子类需要特殊处理的addCardPoint，需要子类只需要实现这个方法
     * @param pairTimeSplitWrapper
     */
    @Override
    public void addCardPointCustom(PairTimeSplitWrapper pairTimeSplitWrapper, List<AbstractCardPoint> cardPointList,RawPara rawPara) {
        // 有上班卡、下班卡，直接写有效卡点，否则要写应刷卡点
        Date timePointStart = pairTimeSplitWrapper.getTimePointStart();
        Date timePointEnd = pairTimeSplitWrapper.getTimePointEnd();

        // The both-null branch and the one-null branch make the same call, so the absent path runs
        // whenever at least one punch is missing.
        if (timePointStart == null && timePointEnd == null) {
            // 两个时点都为空，说明全缺卡
            // 写应刷卡点和有效卡点，均为缺卡
            cardPointList.addAll(dealAbsent(pairTimeSplitWrapper,rawPara));
        } else if (timePointStart != null && timePointEnd != null) {
            // 两个时点都有值，直接写应刷卡点和有效卡点
            cardPointList.addAll(dealNormal(pairTimeSplitWrapper,rawPara));
        } else {
            // 一个有值，一个为空，则补齐的应刷卡点应该是缺卡
            cardPointList.addAll(dealAbsent(pairTimeSplitWrapper,rawPara));
        }
    }

    /**
     * 正常汇总
     *
     * @param pairTimeSplitWrapper
     * @param rawPara
     */
    @Override
    public List<AbstractCardPoint> getCardPointList(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara) {
        // The list order is fixed: supposed in, supposed out, effective start, effective end.
        List<AbstractCardPoint> cardPointList = new ArrayList<>();
        addCardPointSupposed(cardPointList, pairTimeSplitWrapper);
        // No null check on the time points here, unlike addEffectiveCardPointAbsent; both
        // effective points are always added.
        addEffectiveCardPoint(pairTimeSplitWrapper, cardPointList);
        return cardPointList;
    }

    /**
     * No post-processing for this strategy; the time buckets are left as they are.
     */
    @Override
    protected void afterCalculate(List<TimeBucket> timeBuckets, RawPara para) {

    }

    /**
     * 排班已经拆分，只处理这部分
     * @param cardPointList
     * @param rawPara
     */
    @Override
    protected void addShiftAndNonDutyCardPoint(List<AbstractCardPoint> cardPointList, RawPara rawPara,
                                               TieContextStd context) {
        // Sessions are handled in roster order, so the shift card points are appended in that
        // order after whatever cardPointList already holds.
        List<ShiftSession> shiftSessionList = rawPara.roster.getShiftSpec().getShiftSessions();
        shiftSessionList.forEach(session -> {
            // The calculation date is turned into a LocalDate in the context's zone, and each
            // session resolves its absolute start and end from it. This matters for sessions that
            // cross midnight.
            LocalDateTime absoluteShiftStartDate = session.getAbsoluteShiftStartDate(WTCDateUtils.toLocalDate(rawPara.shiftDate, context.getZoneId()));
            LocalDateTime absoluteShiftEndDate = session.getAbsoluteShiftEndDate(WTCDateUtils.toLocalDate(rawPara.shiftDate, context.getZoneId()));
            // Sessions whose out-work type is none of the four handled here add no card point.
            if (OutWorkType.CORE_TIME == session.getOutWorkType()) {
                addCoreTimeCardPoint(cardPointList, absoluteShiftStartDate, absoluteShiftEndDate);
            } else if (OutWorkType.BREAK== session.getOutWorkType()) {
                addRestCardPoints(cardPointList, absoluteShiftStartDate, absoluteShiftEndDate);
            } else if (OutWorkType.OT== session.getOutWorkType()) {
                addOverTimeCardPoint(cardPointList, absoluteShiftStartDate, absoluteShiftEndDate);
            } else if (OutWorkType.WORK == session.getOutWorkType()) {
                // 工作时段只写开始卡点
                addWorkTimeCardPoint(cardPointList, absoluteShiftStartDate, absoluteShiftEndDate);
            }
        });
    }

    /**
     * Only the session start is written, as a SHIFT_CARD point of type 49; absoluteShiftEndDate is
     * not read.
     */
    private void addWorkTimeCardPoint(List<AbstractCardPoint> cardPointList, LocalDateTime absoluteShiftStartDate, LocalDateTime absoluteShiftEndDate) {
        cardPointList.add(new AbstractCardPoint(49,
                WTCDateUtils.toDate(absoluteShiftStartDate), SourceCode.SHIFT_CARD));
    }

    /**
     * Overtime sessions add a start/end pair of SHIFT_CARD points with types 43 and 44.
     */
    private void addOverTimeCardPoint(List<AbstractCardPoint> cardPointList, LocalDateTime absoluteShiftStartDate, LocalDateTime absoluteShiftEndDate) {
        cardPointList.add(new AbstractCardPoint(43,
                WTCDateUtils.toDate(absoluteShiftStartDate), SourceCode.SHIFT_CARD));
        cardPointList.add(new AbstractCardPoint(44,
                WTCDateUtils.toDate(absoluteShiftEndDate), SourceCode.SHIFT_CARD));
    }

    /**
     * Break sessions add a start/end pair of SHIFT_CARD points with types 14 and 15.
     */
    private void addRestCardPoints(List<AbstractCardPoint> cardPointList, LocalDateTime absoluteShiftStartDate, LocalDateTime absoluteShiftEndDate) {
        cardPointList.add(new AbstractCardPoint(14,
                WTCDateUtils.toDate(absoluteShiftStartDate), SourceCode.SHIFT_CARD));
        cardPointList.add(new AbstractCardPoint(15,
                WTCDateUtils.toDate(absoluteShiftEndDate), SourceCode.SHIFT_CARD));
    }

    /**
     * Core-time sessions add a start/end pair of SHIFT_CARD points with types 17 and 18.
     */
    private void addCoreTimeCardPoint(List<AbstractCardPoint> cardPointList, LocalDateTime absoluteShiftStartDate, LocalDateTime absoluteShiftEndDate) {
        cardPointList.add(new AbstractCardPoint(17,
                WTCDateUtils.toDate(absoluteShiftStartDate), SourceCode.SHIFT_CARD));
        cardPointList.add(new AbstractCardPoint(18,
                WTCDateUtils.toDate(absoluteShiftEndDate), SourceCode.SHIFT_CARD));
    }

    private void addEffectiveCardPoint(PairTimeSplitWrapper pairTimeSplitWrapper, List<AbstractCardPoint> cardPointList) {
        Date timePointStart = pairTimeSplitWrapper.getTimePointStart();
        Date timePointEnd = pairTimeSplitWrapper.getTimePointEnd();
        // SIDE_IN and SIDE_OUT mark the start and end side; getPointType also receives the side
        // and the wrapper to choose the type.
        cardPointList.add(new AbstractCardPoint(getPointType(timePointStart, pairTimeSplitWrapper, SIDE_IN),
                timePointStart,
                SourceCode.EFFECT_CARD, SIDE_IN));
        cardPointList.add(new AbstractCardPoint(getPointType(timePointEnd, pairTimeSplitWrapper, SIDE_OUT),
                timePointEnd,
                SourceCode.EFFECT_CARD, SIDE_OUT));
    }

    private void addCardPointSupposed(List<AbstractCardPoint> cardPointList, PairTimeSplitWrapper pairTimeSplitWrapper) {
        Date cardPointSupposedStart = pairTimeSplitWrapper.getCardPointSupposedStart();
        Date cardPointSupposedEnd = pairTimeSplitWrapper.getCardPointSupposedEnd();
        Date timePointStart = pairTimeSplitWrapper.getTimePointStart();
        Date timePointEnd = pairTimeSplitWrapper.getTimePointEnd();
        // Each supposed point's type comes from comparing the supposed time with the actual punch
        // on the same side (1 = in, 2 = out). The point itself carries the supposed time.
        cardPointList.add(new AbstractCardPoint(getSupposedPointType(cardPointSupposedStart, timePointStart, SIDE_IN),
                cardPointSupposedStart,
                SourceCode.CARD_SUPPOSED_IN));
        cardPointList.add(new AbstractCardPoint(getSupposedPointType(cardPointSupposedEnd, timePointEnd, SIDE_OUT),
                cardPointSupposedEnd,
                SourceCode.CARD_SUPPOSED_OUT));
    }

    /**
     * @param pairTimeSplitWrapper
     * @param rawPara
     * @return 返回缺卡的正常化数据集合 应刷时点 有效卡点
     */
    @Override
    protected List<AbstractCardPoint> getCardPointListOfAbsent(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara) {
        // The result always has two supposed points and zero to two effective points. For example,
        // a start punch with no end punch gives 3 entries: supposed in, supposed out and the
        // effective start.
        List<AbstractCardPoint> cardPointList = new ArrayList<>();

        addCardPointSupposedAbsent(cardPointList, pairTimeSplitWrapper);
        addEffectiveCardPointAbsent(pairTimeSplitWrapper, cardPointList);
        return cardPointList;
    }

    @Override
    public void dealNonTimeBill(List<AbstractCardPoint> cardPointList, AttBillTimeBucket bill) {
        // Always throws, because this strategy does not accept bills without a time range. The
        // message is built from the bill's big-type name and its number.
        throw new WtesBizException(ValiteKDStringUtil.notSupportNonTimeBill(RawTimeUtils.getBillTypeName(bill.getBillTypeBig()),bill.getNumber()));
    }

    private void addCardPointSupposedAbsent(List<AbstractCardPoint> cardPointList, PairTimeSplitWrapper pairTimeSplitWrapper) {
        Date cardPointSupposedStart = pairTimeSplitWrapper.getCardPointSupposedStart();
        Date cardPointSupposedEnd = pairTimeSplitWrapper.getCardPointSupposedEnd();
        Date timePointStart = pairTimeSplitWrapper.getTimePointStart();
        Date timePointEnd = pairTimeSplitWrapper.getTimePointEnd();
        // Both supposed points get their type from the pair of actual punches, not from the
        // supposed times, so both sides reflect which punches are missing.
        cardPointList.add(new AbstractCardPoint(getSupposedPointTypeOfAbsent(timePointStart, timePointEnd, SIDE_IN),
                cardPointSupposedStart,
                SourceCode.CARD_SUPPOSED_IN));
        cardPointList.add(new AbstractCardPoint(getSupposedPointTypeOfAbsent(timePointStart, timePointEnd, SIDE_OUT),
                cardPointSupposedEnd,
                SourceCode.CARD_SUPPOSED_OUT));

    }

    private void addEffectiveCardPointAbsent(PairTimeSplitWrapper pairTimeSplitWrapper, List<AbstractCardPoint> cardPointList) {
        // The supposed times serve here only as the reference for getPointTypeOfAbsent; the
        // effective points themselves always carry the actual punch time.
        Date cardPointSupposedStart = pairTimeSplitWrapper.getCardPointSupposedStart();
        Date cardPointSupposedEnd = pairTimeSplitWrapper.getCardPointSupposedEnd();
        Date timePointStart = pairTimeSplitWrapper.getTimePointStart();
        Date timePointEnd = pairTimeSplitWrapper.getTimePointEnd();

        // A missing punch adds no effective point on that side.
        if (timePointStart != null) {
            int pointTypeOfAbsent = getPointTypeOfAbsent(timePointStart, cardPointSupposedStart, SIDE_IN);
            //有效卡点取班次开始时间
            if (37 == pointTypeOfAbsent) {
                cardPointList.add(new AbstractCardPoint(pointTypeOfAbsent,
                        timePointStart,
                        SourceCode.CARD_AND_SHIFT));
            } else {
                cardPointList.add(new AbstractCardPoint(pointTypeOfAbsent,
                        timePointStart,
                        SourceCode.EFFECT_CARD));
            }
        }
        if (timePointEnd != null) {
            int pointTypeOfAbsent = getPointTypeOfAbsent(timePointEnd, cardPointSupposedEnd, SIDE_OUT);
            //有效卡点取班次结束时间
            if (38 == pointTypeOfAbsent) {
                cardPointList.add(new AbstractCardPoint(pointTypeOfAbsent,
                        timePointEnd,
                        SourceCode.CARD_AND_SHIFT));
            } else {
                cardPointList.add(new AbstractCardPoint(pointTypeOfAbsent,
                        timePointEnd,
                        SourceCode.EFFECT_CARD));
            }
        }
    }
}
