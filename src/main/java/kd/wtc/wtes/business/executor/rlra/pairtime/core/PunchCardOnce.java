/*
 * Strategy for a working day of a person who punches once a day: any punch of the day counts the
 * whole shift as attended on time; no punch makes every pair absent.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.util.Date;
import java.util.List;

import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.common.pairtime.PairTimeSplitWrapper;

//一次打卡
public class PunchCardOnce extends NonFlexAndNormalPunchCard {

    @Override
    protected PairTimeSplitWrapper matchPunches(Date supposedStart, Date supposedEnd, List<LogicCard> cards, RawPara rawPara) {
        return rawPara.cards.isEmpty() ? new PairTimeSplitWrapper(supposedStart, supposedEnd, null, null)
                : new PairTimeSplitWrapper(supposedStart, supposedEnd, supposedStart, supposedEnd);
    }
}
