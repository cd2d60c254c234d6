/*
 * Strategy for a working day of a person who does not punch: every supposed pair counts as punched
 * on time, so the shift is split like a fixed shift without punch exceptions.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.util.Date;
import java.util.List;

import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.common.pairtime.PairTimeSplitWrapper;

//免打卡
public class PunchCardFree extends NonFlexAndNormalPunchCard {

    @Override
    protected PairTimeSplitWrapper matchPunches(Date supposedStart, Date supposedEnd, List<LogicCard> cards, RawPara rawPara) {
        return new PairTimeSplitWrapper(supposedStart, supposedEnd, supposedStart, supposedEnd);
    }
}
