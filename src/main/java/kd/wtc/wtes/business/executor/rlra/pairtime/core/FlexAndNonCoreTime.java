/*
 * Strategy for a flexible shift without core time: the whole shift moves with the day's first punch
 * (its sessions and supposed punches alike), as far as the shift's earliest start and latest end
 * allow; the moved shift is then split like a fixed one. Without those bounds it does not move.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.business.model.ShiftSpec;

//弹性制：无核心时段
public class FlexAndNonCoreTime extends NonFlexAndNormalPunchCard {

    @Override
    protected long getShiftOffsetSeconds(ShiftSpec shift, LocalDate shiftDate, RawPara rawPara) {
        LocalDateTime start = shift.generateShiftStartTime(shiftDate);
        LocalDateTime end = shift.generateShiftEndTime(shiftDate);
        LocalDateTime firstPunch = null;
        for (LogicCard card : rawPara.cards) {
            if (firstPunch == null || card.getEffectiveCardPoint().isBefore(firstPunch)) {
                firstPunch = card.getEffectiveCardPoint();
            }
        }
        if (start == null || end == null || firstPunch == null) {
            return 0L;
        }
        long earliest = shift.getEarliestShiftTime() == null || shift.getFirstRefDateType() == null ? 0L
                : Math.min(0L, Duration.between(start, shift.getRealEarliestShiftTime(shiftDate)).getSeconds());
        long latest = shift.getLastShiftTime() == null || shift.getLastRefDateType() == null ? 0L
                : Math.max(0L, Duration.between(end, shift.getRealLastShiftTime(shiftDate)).getSeconds());
        return Math.max(earliest, Math.min(latest, Duration.between(start, firstPunch).getSeconds()));
    }
}
