/*
 * Applies a round rule to an amount of seconds. The rule works in minutes, cycling every hour, or
 * in days (by the shift's day length), cycling every day, for items kept in days. A rule of setting
 * mode "2" rounds the amount to `accuracy` decimals by its function ("2" down, "3" up, else half
 * up). Any other rule walks its ranges in order: the first range holding the amount gives its
 * target value, or keeps the amount when it is marked origin; a circulating range is matched
 * against the part of the amount above its whole cycles, which are kept ("[0, 30) -> 0,
 * [30, 60) -> 30, circulating" rounds 100 minutes down to 90). No range holding the amount, or no
 * rule, keeps the amount. The result is turned back into seconds.
 */
package kd.wtc.wtes.business.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.wtc.wtbs.common.model.evaluation.Round;
import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.ShiftSpec;

public final class RoundRuleService {

    public static final String SETTING_MODE_FUNCTION = "2";

    private static final int SCALE = 10;
    private static final BigDecimal MINUTE = BigDecimal.valueOf(60);

    private RoundRuleService() {
    }

    public static BigDecimal roundValue(RoundWrapper roundWrapper, BigDecimal seconds, AttItemSpec attItemSpec, ShiftSpec shiftSpec) {
        if (roundWrapper == null || seconds == null) {
            return seconds;
        }
        boolean byDay = attItemSpec != null && "day".equals(attItemSpec.getUnit());
        BigDecimal unitSeconds = byDay ? daySeconds(shiftSpec) : MINUTE;
        BigDecimal amount = seconds.divide(unitSeconds, SCALE, RoundingMode.HALF_UP);
        BigDecimal rounded = SETTING_MODE_FUNCTION.equals(roundWrapper.getSettingMode())
                ? amount.setScale(Math.max(roundWrapper.getAccuracy(), 0), functionMode(roundWrapper.getFunctionMode()))
                : byRanges(roundWrapper, amount, byDay ? BigDecimal.ONE : MINUTE);
        return rounded.compareTo(amount) == 0 ? seconds : rounded.multiply(unitSeconds).setScale(0, RoundingMode.HALF_UP);
    }

    private static BigDecimal byRanges(RoundWrapper roundWrapper, BigDecimal amount, BigDecimal cycle) {
        for (Round round : roundWrapper.getRoundList()) {
            BigDecimal whole = round.isCirculate() ? amount.divide(cycle, 0, RoundingMode.FLOOR).multiply(cycle) : BigDecimal.ZERO;
            BigDecimal part = amount.subtract(whole);
            if (inRange(round, part)) {
                return round.isOriginValue() || round.getTargetValue() == null ? amount : whole.add(round.getTargetValue());
            }
        }
        return amount;
    }

    private static boolean inRange(Round round, BigDecimal value) {
        BigDecimal lower = round.getLowerLimitValue();
        BigDecimal upper = round.getUpperLimitValue();
        boolean aboveLower = lower == null || (round.isContainLower() ? value.compareTo(lower) >= 0 : value.compareTo(lower) > 0);
        boolean belowUpper = upper == null || (round.isContainUpper() ? value.compareTo(upper) <= 0 : value.compareTo(upper) < 0);
        return aboveLower && belowUpper;
    }

    private static RoundingMode functionMode(String functionMode) {
        if ("2".equals(functionMode)) {
            return RoundingMode.DOWN;
        }
        return "3".equals(functionMode) ? RoundingMode.UP : RoundingMode.HALF_UP;
    }

    private static BigDecimal daySeconds(ShiftSpec shiftSpec) {
        BigDecimal daySeconds = shiftSpec == null ? null : shiftSpec.daysToSecondDecimal(BigDecimal.ONE);
        return daySeconds == null || daySeconds.signum() == 0 ? BigDecimal.valueOf(86400) : daySeconds;
    }
}
