/*
 * Strategy for a rest day: no supposed punches and no shift sessions; the day's first and last
 * punch (types 29 and 48) bound the time the person was there, which the punches cover. Bills
 * split the day as usual; a bill without a time span has nothing to split and is left out.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.common.pairtime.AbstractCardPoint;
import kd.wtc.wtes.common.pairtime.PairTimeSplitWrapper;
import kd.wtc.wtes.common.pairtime.SourceCode;

//排休
public class OffShift extends AbstractSplitTimeBucket {

    /** Whether the day's punches count; modes without punching ignore them. */
    protected boolean usesCards() {
        return true;
    }

    @Override
    protected List<Date[]> getSupposedSpans(ShiftSpec shift, LocalDate shiftDate, long offset) {
        return Collections.emptyList();
    }

    @Override
    public void addCardPointCustom(PairTimeSplitWrapper pairTimeSplitWrapper, List<AbstractCardPoint> cardPointList, RawPara rawPara) {
    }

    @Override
    public List<AbstractCardPoint> getCardPointList(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara) {
        return new ArrayList<>();
    }

    @Override
    protected List<AbstractCardPoint> getCardPointListOfAbsent(PairTimeSplitWrapper pairTimeSplitWrapper, RawPara rawPara) {
        return new ArrayList<>();
    }

    @Override
    protected void afterCalculate(List<TimeBucket> timeBuckets, RawPara para) {
    }

    @Override
    protected void addShiftAndNonDutyCardPoint(List<AbstractCardPoint> cardPointList, RawPara rawPara, TieContextStd context) {
        List<LogicCard> cards = sortedCards(rawPara);
        if (!cards.isEmpty()) {
            cardPointList.add(new AbstractCardPoint(OFF_DAY_IN, WTCDateUtils.toDate(cards.get(0).getEffectiveCardPoint()), SourceCode.EFFECT_CARD, SIDE_IN));
        }
        if (cards.size() > 1) {
            cardPointList.add(new AbstractCardPoint(OFF_DAY_OUT, WTCDateUtils.toDate(cards.get(cards.size() - 1).getEffectiveCardPoint()),
                    SourceCode.EFFECT_CARD, SIDE_OUT));
        }
    }

    @Override
    protected List<LocalDateTime[]> getPunchSpans(List<PairTimeSplitWrapper> wrappers, RawPara rawPara) {
        List<LogicCard> cards = sortedCards(rawPara);
        return cards.size() < 2 ? Collections.emptyList() : Collections.singletonList(
                new LocalDateTime[]{cards.get(0).getEffectiveCardPoint(), cards.get(cards.size() - 1).getEffectiveCardPoint()});
    }

    @Override
    public void dealNonTimeBill(List<AbstractCardPoint> cardPointList, AttBillTimeBucket bill) {
    }

    private List<LogicCard> sortedCards(RawPara rawPara) {
        if (!usesCards()) {
            return Collections.emptyList();
        }
        List<LogicCard> cards = new ArrayList<>(rawPara.cards);
        cards.sort(Comparator.comparing(LogicCard::getEffectiveCardPoint));
        return cards;
    }
}
