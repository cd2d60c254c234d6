/*
 * Template of the pair-time split of one shift day into raw time buckets. The shift's supposed
 * punch pairs (one over the whole shift, or one per span from a session that requires an in punch
 * to the next that requires an out punch) are matched with the day's punches (by supposed time, else
 * by order and nearness); the strategy turns each pair and the shift sessions into card points, and
 * the day's bills add their boundaries (a bill without a time span goes to dealNonTimeBill). The
 * points are walked in time order: the points of one instant move the shift-property state machine
 * and the period counter, and each span up to the next instant becomes a bucket carrying the state,
 * its position and period, the bill covering it, whether the punches cover it and its punch
 * exception (in-shift time outside the punches: late before the in punch, early after the out
 * punch, missing-in / missing-out when one punch is missing, absent when both are; time a leave bill
 * covers has none). A flexible strategy may move the whole shift by an offset. Strategies are shared
 * singletons and keep no state.
 *
 * Point types: supposed in 2 (on time), 3 (late), 21 (absent), 22 (in punch, out missing); supposed
 * out 10 (on time), 11 (early), 23 (absent), 24 (out punch, in missing); effective in 1 (on time),
 * 5 (late), 37 (at the shift start); effective out 6 (on time), 7 (early), 38 (at the shift end);
 * off-day punches 29 / 48; bill boundaries 60. Shift session points are the strategies' own.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.business.model.ShiftSession;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.rlra.AttendanceBillTag;
import kd.wtc.wtes.business.model.rlra.CardExceptionTypeEnum;
import kd.wtc.wtes.business.model.rlra.PunchCardRelationEnum;
import kd.wtc.wtes.business.model.rlra.ShiftTimeBucketPropertyEnum;
import kd.wtc.wtes.business.model.rlra.TimeBucketPositionEnum;
import kd.wtc.wtes.business.model.rlra.TimeSeqCounter;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.common.pairtime.AbstractCardPoint;
import kd.wtc.wtes.common.pairtime.PairTimeSplitWrapper;
import kd.wtc.wtes.common.pairtime.SourceCode;

public abstract class AbstractSplitTimeBucket {

    protected static final int SIDE_IN = 1;
    protected static final int SIDE_OUT = 2;
    protected static final int OFF_DAY_IN = 29;
    protected static final int OFF_DAY_OUT = 48;
    protected static final int BILL_BOUNDARY = 60;

    /** Point types that end the shift; at one instant they act before the others. */
    private static final Set<Integer> ENDING_TYPES = new HashSet<>(Arrays.asList(10, 11, 16, 18, 20, 23, 24, 26, 44, 52));

    public List<TimeBucket> calculate(TieContextStd context, RawPara rawPara) {
        LocalDate shiftDate = WTCDateUtils.toLocalDate(rawPara.shiftDate, context.getZoneId());
        ShiftSpec shift = rawPara.roster.getShiftSpec();
        long offset = getShiftOffsetSeconds(shift, shiftDate, rawPara);
        List<Date[]> spans = getSupposedSpans(shift, shiftDate, offset);
        List<PairTimeSplitWrapper> wrappers = new ArrayList<>(spans.size());
        for (int i = 0; i < spans.size(); i++) {
            wrappers.add(matchPunches(spans.get(i)[0], spans.get(i)[1], cardsOfSpan(spans, i, rawPara.cards), rawPara));
        }
        List<AbstractCardPoint> cardPoints = new ArrayList<>(16);
        for (PairTimeSplitWrapper wrapper : wrappers) {
            addCardPointCustom(wrapper, cardPoints, rawPara);
        }
        List<AbstractCardPoint> shiftPoints = new ArrayList<>(8);
        addShiftAndNonDutyCardPoint(shiftPoints, rawPara, context);
        for (AbstractCardPoint point : shiftPoints) {
            cardPoints.add(offset == 0L || point.getSourceCode() != SourceCode.SHIFT_CARD ? point
                    : new AbstractCardPoint(point.getPointType(), new Date(point.getTime().getTime() + offset * 1000L), point.getSourceCode(), point.getSide()));
        }
        List<AttBillTimeBucket> bills = new ArrayList<>(2);
        for (AttBillTimeBucket bill : getBills(context, shiftDate)) {
            if (bill.getStartTime() == null || bill.getEndTime() == null) {
                dealNonTimeBill(cardPoints, bill);
            } else {
                bills.add(bill);
                cardPoints.add(new AbstractCardPoint(BILL_BOUNDARY, WTCDateUtils.toDate(bill.getStartTime()), SourceCode.BILL));
                cardPoints.add(new AbstractCardPoint(BILL_BOUNDARY, WTCDateUtils.toDate(bill.getEndTime()), SourceCode.BILL));
            }
        }
        List<TimeBucket> timeBuckets = split(context, shiftDate, shift, cardPoints, wrappers, getPunchSpans(wrappers, rawPara), bills);
        afterCalculate(timeBuckets, rawPara);
        return timeBuckets;
    }

    private List<TimeBucket> split(TieContextStd context, LocalDate shiftDate, ShiftSpec shift, List<AbstractCardPoint> cardPoints,
                                   List<PairTimeSplitWrapper> wrappers, List<LocalDateTime[]> punchSpans, List<AttBillTimeBucket> bills) {
        Map<Date, List<AbstractCardPoint>> instants = new TreeMap<>();
        for (AbstractCardPoint point : cardPoints) {
            if (point.getTime() != null) {
                instants.computeIfAbsent(point.getTime(), k -> new ArrayList<>(4)).add(point);
            }
        }
        List<TimeBucket> timeBuckets = new ArrayList<>(instants.size());
        ShiftTimeBucketPropertyEnum state = shift.isOff() || shift.getOffNonPlan()
                ? ShiftTimeBucketPropertyEnum.NON_PLAN_TIME : ShiftTimeBucketPropertyEnum.BEFORE_SHIFT;
        TimeSeqCounter counter = new TimeSeqCounter(context);
        List<Map.Entry<Date, List<AbstractCardPoint>>> entries = new ArrayList<>(instants.entrySet());
        for (int i = 0; i < entries.size(); i++) {
            List<AbstractCardPoint> points = entries.get(i).getValue();
            points.sort(Comparator.comparingInt(p -> ENDING_TYPES.contains(p.getPointType()) ? 0 : 1));
            for (AbstractCardPoint point : points) {
                state = state.switchShiftTimeBucketPropertyStatus(point, shift.getOffNonPlan());
                counter.switchTimeSeqIndex(point);
            }
            if (i + 1 < entries.size()) {
                LocalDateTime start = WTCDateUtils.toLocalDateTime(entries.get(i).getKey());
                LocalDateTime end = WTCDateUtils.toLocalDateTime(entries.get(i + 1).getKey());
                TimeBucket bucket = new TimeBucket(start, end, shiftDate);
                bucket.setStartTimePointSource(points.get(points.size() - 1).getSourceCode());
                bucket.setEndTimePointSource(entries.get(i + 1).getValue().get(0).getSourceCode());
                bucket.setShiftTimeBucketProperty(state);
                bucket.setTimeBucketPosition(state.genTimeBucketPosition());
                bucket.setShiftTimeBucketSeqId(timeSeqId(counter, state));
                bucket.setAttendanceBillTag(billTag(bills, start, end));
                boolean covered = covered(punchSpans, start, end);
                bucket.setTimeBucketPunchCardRelation(covered ? PunchCardRelationEnum.IN_CARD : PunchCardRelationEnum.OUT_CARD);
                bucket.setCardExceptionType(covered || bucket.getTimeBucketPosition() != TimeBucketPositionEnum.IN_SHIFT
                        || bucket.getAttendanceBillTag().getVaBillEntryId() != 0L ? CardExceptionTypeEnum.NORMAL : exception(wrappers, start, end));
                timeBuckets.add(bucket);
            }
        }
        return timeBuckets;
    }

    /** The period id of the state; no period when the state was entered without its opening point. */
    private static Long timeSeqId(TimeSeqCounter counter, ShiftTimeBucketPropertyEnum state) {
        try {
            return counter.getTimeSeqId(state);
        } catch (IndexOutOfBoundsException e) {
            return TimeSeqCounter.NON_TIME_SEQ_ID;
        }
    }

    private static AttendanceBillTag billTag(List<AttBillTimeBucket> bills, LocalDateTime start, LocalDateTime end) {
        for (AttBillTimeBucket bill : bills) {
            if (!start.isBefore(bill.getStartTime()) && !end.isAfter(bill.getEndTime())) {
                return AttendanceBillTag.of(bill.getBillTypeBig(), bill.getId());
            }
        }
        return AttendanceBillTag.NONE;
    }

    private static boolean covered(List<LocalDateTime[]> punchSpans, LocalDateTime start, LocalDateTime end) {
        for (LocalDateTime[] span : punchSpans) {
            if (!start.isBefore(span[0]) && !end.isAfter(span[1])) {
                return true;
            }
        }
        return false;
    }

    /** The exception of in-shift time the punches do not cover, by the pair it lies in. */
    private static CardExceptionTypeEnum exception(List<PairTimeSplitWrapper> wrappers, LocalDateTime start, LocalDateTime end) {
        for (PairTimeSplitWrapper wrapper : wrappers) {
            LocalDateTime supposedStart = WTCDateUtils.toLocalDateTime(wrapper.getCardPointSupposedStart());
            LocalDateTime supposedEnd = WTCDateUtils.toLocalDateTime(wrapper.getCardPointSupposedEnd());
            if (start.isBefore(supposedStart) || end.isAfter(supposedEnd)) {
                continue;
            }
            LocalDateTime in = WTCDateUtils.toLocalDateTime(wrapper.getTimePointStart());
            LocalDateTime out = WTCDateUtils.toLocalDateTime(wrapper.getTimePointEnd());
            if (in == null && out == null) {
                return CardExceptionTypeEnum.ABSENT;
            }
            if (out != null && !start.isBefore(out)) {
                return CardExceptionTypeEnum.EARLY;
            }
            if (in != null && !end.isAfter(in)) {
                return CardExceptionTypeEnum.LATE;
            }
            return in == null ? CardExceptionTypeEnum.MISSING_IN : CardExceptionTypeEnum.MISSING_OUT;
        }
        return CardExceptionTypeEnum.NORMAL;
    }

    /** The person's bills of the shift day. */
    protected List<AttBillTimeBucket> getBills(TieContextStd context, LocalDate shiftDate) {
        Map<LocalDate, List<AttBillTimeBucket>> daily = ContextUtil.getAttBillTimeBucketData(context).getAttPersonId2DailyBtb()
                .get(context.getAttPersonId());
        List<AttBillTimeBucket> bills = daily == null ? null : daily.get(shiftDate);
        return bills == null ? Collections.emptyList() : bills;
    }

    /**
     * The supposed punch pairs of the shift, moved by the offset: a span from each session that
     * requires an in punch to the next one that requires an out punch, or, when no session requires
     * either, one span from the first to the last non-break session.
     */
    protected List<Date[]> getSupposedSpans(ShiftSpec shift, LocalDate shiftDate, long offset) {
        List<Date[]> spans = new ArrayList<>(2);
        List<ShiftSession> sessions = new ArrayList<>();
        for (ShiftSession session : shift.getShiftSessions() == null ? Collections.<ShiftSession>emptyList() : shift.getShiftSessions()) {
            if (session.getOutWorkType() != OutWorkType.BREAK) {
                sessions.add(session);
            }
        }
        if (sessions.isEmpty()) {
            return spans;
        }
        sessions.sort(Comparator.comparing(session -> session.getAbsoluteShiftStartDate(shiftDate)));
        boolean flagged = sessions.stream().anyMatch(s -> s.isRequiredPunchIn() || s.isRequiredPunchOut());
        LocalDateTime start = null;
        for (int i = 0; i < sessions.size(); i++) {
            ShiftSession session = sessions.get(i);
            if (start == null && (!flagged || session.isRequiredPunchIn() || i == 0)) {
                start = session.getAbsoluteShiftStartDate(shiftDate);
            }
            if (start != null && (flagged ? session.isRequiredPunchOut() || i == sessions.size() - 1 : i == sessions.size() - 1)) {
                spans.add(new Date[]{toDate(start, offset), toDate(session.getAbsoluteShiftEndDate(shiftDate), offset)});
                start = null;
            }
        }
        return spans;
    }

    private static Date toDate(LocalDateTime time, long offset) {
        return WTCDateUtils.toDate(time.plusSeconds(offset));
    }

    /**
     * The punches of the day that belong to the span: those supposed at its start or end, and those
     * without a supposed time that lie nearest to it.
     */
    private static List<LogicCard> cardsOfSpan(List<Date[]> spans, int index, List<LogicCard> cards) {
        List<LogicCard> result = new ArrayList<>(2);
        for (LogicCard card : cards) {
            LocalDateTime supposed = card.getCardPointSupposed();
            if (supposed != null ? isEnd(spans.get(index), supposed) : nearestSpan(spans, card.getEffectiveCardPoint()) == index) {
                result.add(card);
            }
        }
        result.sort(Comparator.comparing(LogicCard::getEffectiveCardPoint));
        return result;
    }

    private static boolean isEnd(Date[] span, LocalDateTime time) {
        return time.equals(WTCDateUtils.toLocalDateTime(span[0])) || time.equals(WTCDateUtils.toLocalDateTime(span[1]));
    }

    private static int nearestSpan(List<Date[]> spans, LocalDateTime time) {
        int nearest = 0;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < spans.size(); i++) {
            long start = Duration.between(time, WTCDateUtils.toLocalDateTime(spans.get(i)[0])).getSeconds();
            long end = Duration.between(WTCDateUtils.toLocalDateTime(spans.get(i)[1]), time).getSeconds();
            long distance = Math.max(0L, Math.max(start, end));
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * The pair of a supposed span with its punches: an in punch (supposed at the start, else the
     * earliest) and an out punch (supposed at the end, else the latest); a single punch without a
     * supposed time is the in punch when it lies in the span's first half.
     */
    protected PairTimeSplitWrapper matchPunches(Date supposedStart, Date supposedEnd, List<LogicCard> cards, RawPara rawPara) {
        LocalDateTime start = WTCDateUtils.toLocalDateTime(supposedStart);
        LocalDateTime end = WTCDateUtils.toLocalDateTime(supposedEnd);
        LocalDateTime in = null;
        LocalDateTime out = null;
        List<LogicCard> free = new ArrayList<>(cards.size());
        for (LogicCard card : cards) {
            if (card.getCardPointSupposed() == null) {
                free.add(card);
            } else if (card.getCardPointSupposed().equals(start) && in == null) {
                in = card.getEffectiveCardPoint();
            } else if (card.getCardPointSupposed().equals(end)) {
                out = card.getEffectiveCardPoint();
            }
        }
        if (!free.isEmpty()) {
            LocalDateTime first = free.get(0).getEffectiveCardPoint();
            LocalDateTime last = free.get(free.size() - 1).getEffectiveCardPoint();
            LocalDateTime middle = start.plusSeconds(Duration.between(start, end).getSeconds() / 2);
            if (in == null && out == null && free.size() == 1) {
                if (first.isBefore(middle)) {
                    in = first;
                } else {
                    out = first;
                }
            } else {
                in = in == null && (out == null || first.isBefore(out)) ? first : in;
                out = out == null && (in == null || last.isAfter(in)) ? last : out;
            }
        }
        return new PairTimeSplitWrapper(supposedStart, supposedEnd, WTCDateUtils.toDate(in), WTCDateUtils.toDate(out));
    }

    /** The spans the punches cover: each pair's in to out punch. */
    protected List<LocalDateTime[]> getPunchSpans(List<PairTimeSplitWrapper> wrappers, RawPara rawPara) {
        List<LocalDateTime[]> spans = new ArrayList<>(wrappers.size());
        for (PairTimeSplitWrapper wrapper : wrappers) {
            if (wrapper.getTimePointStart() != null && wrapper.getTimePointEnd() != null) {
                spans.add(new LocalDateTime[]{WTCDateUtils.toLocalDateTime(wrapper.getTimePointStart()),
                        WTCDateUtils.toLocalDateTime(wrapper.getTimePointEnd())});
            }
        }
        return spans;
    }

    /** Seconds the whole shift moves by for this day; fixed shifts do not move. */
    protected long getShiftOffsetSeconds(ShiftSpec shift, LocalDate shiftDate, RawPara rawPara) {
        return 0L;
    }

    protected Collection<AbstractCardPoint> dealNormal(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara) {
        return getCardPointList(pairTimeSplitWrapper, rawPara);
    }

    protected Collection<AbstractCardPoint> dealAbsent(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara) {
        return getCardPointListOfAbsent(pairTimeSplitWrapper, rawPara);
    }

    /** Type of an effective punch: in on time 1 / late 5, out on time 6 / early 7. */
    protected int getPointType(Date time, PairTimeSplitWrapper pairTimeSplitWrapper, int side) {
        if (side == SIDE_IN) {
            return time.after(pairTimeSplitWrapper.getCardPointSupposedStart()) ? 5 : 1;
        }
        return time.before(pairTimeSplitWrapper.getCardPointSupposedEnd()) ? 7 : 6;
    }

    /** Type of a supposed point by its punch: in 2 on time / 3 late / 21 absent, out 10 / 11 early / 23. */
    protected int getSupposedPointType(Date supposed, Date actual, int side) {
        if (side == SIDE_IN) {
            return actual == null ? 21 : actual.after(supposed) ? 3 : 2;
        }
        return actual == null ? 23 : actual.before(supposed) ? 11 : 10;
    }

    /** Type of a supposed point of a pair missing a punch: 21 / 23 when its own punch is missing, else 22 / 24. */
    protected int getSupposedPointTypeOfAbsent(Date start, Date end, int side) {
        if (side == SIDE_IN) {
            return start == null ? 21 : 22;
        }
        return end == null ? 23 : 24;
    }

    /** Type of the punch of a pair missing the other one: 37 / 38 when at or beyond the shift boundary, else late 5 / early 7. */
    protected int getPointTypeOfAbsent(Date actual, Date supposed, int side) {
        if (side == SIDE_IN) {
            return actual.after(supposed) ? 5 : 37;
        }
        return actual.before(supposed) ? 7 : 38;
    }

    public abstract void addCardPointCustom(PairTimeSplitWrapper pairTimeSplitWrapper, List<AbstractCardPoint> cardPointList, RawPara rawPara);

    public abstract List<AbstractCardPoint> getCardPointList(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara);

    protected abstract void afterCalculate(List<TimeBucket> timeBuckets, RawPara para);

    protected abstract void addShiftAndNonDutyCardPoint(List<AbstractCardPoint> cardPointList, RawPara rawPara, TieContextStd context);

    protected abstract List<AbstractCardPoint> getCardPointListOfAbsent(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara);

    public abstract void dealNonTimeBill(List<AbstractCardPoint> cardPointList, AttBillTimeBucket bill);
}
