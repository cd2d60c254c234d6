/*
 * Models a shift definition and the calculations built on it. Callers get a builder from
 * withTimeSeq, withNonTimeSeq or withCopy, set fields through chained calls, and the builder hands
 * back the same instance it filled. The finished object converts between seconds and day
 * equivalents using alldayhour and sums the work seconds of its non-break sessions. It also turns
 * reference-day types plus wall-clock times into absolute LocalDateTime values for a given shift
 * date.
 */
package kd.wtc.wtes.business.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtes.business.builder.DetectableAndCleanableBuilder;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.common.constants.TimeConstants;
import kd.wtc.wtes.common.enums.RefDateType;
import kd.wtc.wtes.common.enums.ShiftType;
import kd.wtc.wtes.common.lang.TypeCloneable;
import kd.wtc.wtes.common.lang.WtesException;

/**
 * 班次明细定义
 */
public class ShiftSpec extends AbstractTimeSeqVersion implements TypeCloneable<ShiftSpec> {

    /**
     * 班次类型
     */
    private ShiftType shiftType;

    /**
     * Ordered work sessions: the first supplies the shift start, the last supplies the end, and
     * the non-BREAK ones are summed into standard seconds.
     */
    private List<ShiftSession> shiftSessions;

    /**
     * Stored and exposed through getBreakSessions; no method in this class reads it.
     */
    private List<ShiftSession> breakSessions;

    private String name;

    /**
     * Localized name value, kept apart from the plain name and chineseName strings.
     */
    private OrmLocaleValue ormLocaleName;

    private String chineseName;

    /**
     * 是否为休息
     */
    private boolean off;

    /**
     * 打卡规则Id
     */
    private long clockruleId;

    /**
     * 未排班是否休息
     */
    private boolean offNonPlan;


    /**
     * 最早上班时间的基准日类型
     */

    private RefDateType firstRefDateType;

    /**
     * 最晚下班时间的基准日类型
     */

    private RefDateType lastRefDateType;

    /**
     * 最早上班时间
     */
    private LocalTime earliestShiftTime;

    /**
     * 最晚下班时间
     */
    private LocalTime lastShiftTime;

    /**
     * 灵活班时间段
     */
    private List<ShiftSession> workSession;


    /**
     * 工时
     */
    private int workTime;
    /**
     * 休息
     */
    private int breakTime;
    /**
     * 加班
     */
    private int otTime;

    /**
     * 加班替换开始基准日类型
     */
    private RefDateType inOtStartRefDateType;
    /**
     * 加班替换开始时间
     */
    private LocalTime inOtStartTime;
    /**
     * 加班替换结束基准日类型
     */
    private RefDateType inOtEndRefDateType;
    /**
     * 加班替换结束时间
     */
    private LocalTime inOtEndTime;
    /**
     * 班次时长
     */
    private int shiftTime;
    /**
     * 全天弹性有效时长
     */
    private int effectTimeOfAllDayFlex;

    /**
     * 折合一天的小时数
     */
    private BigDecimal alldayhour;
    /**
     * 天数
     */
    private BigDecimal allday;

    /**
     * 基准工时
     */
    private Integer standardTime;

    /**
     * 中间结果
     */
    private ShiftMiddleRule shiftMiddleRule;


    public OrmLocaleValue getOrmLocaleName() {
        return ormLocaleName;
    }


    /**
     * 时间序列版本使用
     *
     * @param timeSeqInfo
     */
    protected ShiftSpec(TimeSeqInfo timeSeqInfo) {
        // Used by withTimeSeq so the instance carries version span information from timeSeqInfo.
        super(timeSeqInfo);
    }


    /**
     * 非时间序列版本使用
     *
     * @param id
     * @param number
     */
    protected ShiftSpec(long id, String number) {
        // Used by withNonTimeSeq for a shift with only an id and number and no version span.
        super(id, number);
    }


    /**
     * Starts a builder over a fresh time-sequenced instance; every builder setter writes straight
     * into that instance.
     */
    public static Builder<?, ?> withTimeSeq(TimeSeqInfo timeSeqInfo) {
        return new BuilderImpl(new ShiftSpec(timeSeqInfo));
    }


    public static Builder<?, ?> withNonTimeSeq(long id, String number) {
        return new BuilderImpl(new ShiftSpec(id, number));
    }

    /**
     * Builds from clone() rather than this, so builder setters change the copy and this instance
     * keeps its values.
     */
    public ShiftSpec.Builder<?, ?> withCopy() {
        return new BuilderImpl(clone());
    }

    /**
     * 计算折算天数
     * 班次的折算天数
     *
     * @param seconds 秒数
     * @return
     */
    public BigDecimal secondsToDays(int seconds) {
        //对于没有折合小时数或秒数为0时，返回0
        if (alldayhour == null || alldayhour.compareTo(BigDecimal.ZERO) == 0 || seconds == 0) {
            return BigDecimal.ZERO;
        }
        //天数=秒/(折算小时数*小时换算秒(3600秒))
        BigDecimal second = BigDecimal.valueOf(seconds);
        // With alldayhour 8, one day is 8*3600 = 28800 seconds, so 14400 seconds gives 14400/28800
        // = 0.5000000000; the quotient keeps 10 decimal places, rounded half up.
        BigDecimal allDaySecond = alldayhour.multiply(TimeConstants.SECOND_OF_ONE_HOUR_DECIMAL);
        return second.divide(allDaySecond, 10, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 计算折算天数
     * 班次的折算天数
     *
     * @param seconds
     * @return
     */
    public BigDecimal secondsToDays(BigDecimal seconds) {
        // Same result as the int overload, but seconds must not be null because compareTo is
        // called on it; a null or zero alldayhour still yields zero.
        if (alldayhour == null || alldayhour.compareTo(BigDecimal.ZERO) == 0 || seconds.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        //天数=秒/(折算小时数*小时换算秒(3600秒))
        BigDecimal allDaySecond = alldayhour.multiply(TimeConstants.SECOND_OF_ONE_HOUR_DECIMAL);
        return seconds.divide(allDaySecond, 10, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 折算天数转秒
     *
     * @param days 天数
     * @return 秒数
     */
    public int daysToSeconds(BigDecimal days) {
        // intValue drops the fraction: with alldayhour 7.5 one day is 27000 seconds, and 0.3333
        // days gives 8999.1, returned as 8999.
        return daysToSecondDecimal(days).intValue();
    }

    /**
     * 折算天数转小数秒
     *
     * @param days 天数
     * @return 秒数
     */
    public BigDecimal daysToSecondDecimal(BigDecimal days) {
        //非空判断
        if (days == null || alldayhour == null || alldayhour.compareTo(BigDecimal.ZERO) == 0 || days.compareTo(BigDecimal.ZERO) == 0) {
            // A null days value, a missing or zero alldayhour, and zero days all return zero
            // instead of throwing.
            return BigDecimal.ZERO;
        }
        //秒= 天数*(折算小时数*小时换算秒(3600秒))
        BigDecimal allDaySecond = alldayhour.multiply(TimeConstants.SECOND_OF_ONE_HOUR_DECIMAL);

        // Exactly one day returns the per-day seconds directly; numerically this equals the
        // general multiply below.
        if (days.compareTo(BigDecimal.ONE) == 0) {
            return allDaySecond;
        }

        return days.multiply(allDaySecond);
    }

    /**
     * Off shifts count zero. Otherwise the result is the sum of the spans of every session whose
     * OutWorkType is not BREAK, and an empty list gives 0 through orElse. shiftSessions must be
     * set whenever the shift is not off.
     */
    public int getStandardTimeSeconds() {
        return isOff() ? 0 : shiftSessions.stream()
                .filter(session -> OutWorkType.BREAK != session.getOutWorkType())
                .map(ShiftSpec::durationBetweenRefTimePoints)
                .reduce(Integer::sum)
                .orElse(0);
    }

    /**
     * Only hours and minutes enter the gap, so any seconds in the LocalTime values are ignored.
     * When the reference days differ, whole days from the refIndex difference are added. For 22:00
     * to 06:00 the gap is (6-22)*3600 = -57600, and a refIndex step of 1 adds 86400, giving 28800
     * seconds, that is 8 hours.
     */
    private static int durationBetweenRefTimePoints(ShiftSession shiftSession) {
        LocalTime startTime = shiftSession.getStartTime();
        LocalTime endTime = shiftSession.getEndTime();

        int gap = (endTime.getHour() - startTime.getHour()) * TimeConstants.SECOND_OF_ONE_HOUR +
                ((endTime.getMinute() - startTime.getMinute()) * 60);

        //起止基准日相同，不跨天
        if (shiftSession.getStartRefDateType() == shiftSession.getEndRefDateType()) {
            return gap;
        } else {
            return gap + (24 * TimeConstants.SECOND_OF_ONE_HOUR) * (shiftSession.getEndRefDateType().refIndex - shiftSession.getStartRefDateType().refIndex);
        }
    }

    /**
     * 根据班次中时间进行排班时间的构建
     * @param shiftDate
     * @return
     */
    public LocalDateTime generateShiftStartTime(LocalDate shiftDate) {
        // 未排班为休息
        if (getOffNonPlan()) {
            // offNonPlan short-circuits to null even when sessions exist, so callers must handle a
            // missing start time.
            return null;
        } else {
            // Takes the first session as the start, so shiftSessions must be non-empty and ordered
            // by time; the session resolves its time against shiftDate.
            return this.shiftSessions.get(0).getAbsoluteShiftStartDate(shiftDate);
        }

    }

    /**
     * 根据班次中时间进行排班时间的构建
     * @param shiftDate
     * @return
     */
    public LocalDateTime generateShiftEndTime(LocalDate shiftDate) {
        // 未排班为休息
        if (getOffNonPlan()) {
            return null;
        } else {
            // Mirrors the start case: the last session supplies the end, with the same non-empty
            // and ordering requirement.
            return shiftSessions.get(shiftSessions.size() - 1).getAbsoluteShiftEndDate(shiftDate);
        }

    }


    public String getName() {
        return name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public boolean isOff() {
        return off;
    }

    public ShiftType getShiftType() {
        return shiftType;
    }

    public List<ShiftSession> getShiftSessions() {
        return shiftSessions;
    }

    /**
     * 根据日期获取真实起始时间
     *
     * @param localDate 指定日期
     * @return 真实起始时间
     */
    public LocalDateTime getRealEarliestShiftTime(LocalDate localDate) {
        // The assert only runs when assertions are enabled. Without them, a null firstRefDateType
        // reaches the switch in getLocalDateTime, and switching on a null enum throws
        // NullPointerException.
        assert firstRefDateType != null;

        return getLocalDateTime(localDate, firstRefDateType, earliestShiftTime);
    }

    /**
     * 根据日期获取真实结束时间
     *
     * @param localDate 指定日期
     * @return 真实结束时间
     */
    public LocalDateTime getRealLastShiftTime(LocalDate localDate) {
        assert lastRefDateType != null;

        return getLocalDateTime(localDate, lastRefDateType, lastShiftTime);
    }

    /**
     * Maps a reference-day type onto the shift date: LASTDAY uses day D-1, NEXTDAY uses day D+1,
     * and any other type uses day D. NEXTDAY with 02:00 on day D gives 02:00 on day D+1.
     */
    private LocalDateTime getLocalDateTime(LocalDate localDate, RefDateType refDateType, LocalTime shiftTime) {
        switch (refDateType) {
            case LASTDAY:
                return LocalDateTime.of(localDate.plusDays(-1), shiftTime);
            case NEXTDAY:
                return LocalDateTime.of(localDate.plusDays(1), shiftTime);
            default:
                return LocalDateTime.of(localDate, shiftTime);
        }
    }

    /**
     * 灵活班行开始时间基准日类型
     *
     * @return
     */
    public RefDateType getFlexTimeRefDateTypeBegin() {
        // All four flexible-time getters read only the first workSession entry, so later entries
        // are ignored here; a null or empty list makes them return null.
        return Objects.isNull(workSession) || workSession.isEmpty() ? null :
                workSession.get(0).getStartRefDateType();
    }

    /**
     * 灵活班行结束时间基准日类型
     *
     * @return
     */
    public RefDateType getFlexTimeRefDateTypeEnd() {
        return Objects.isNull(workSession) || workSession.isEmpty() ? null :
                workSession.get(0).getEndRefDateType();
    }

    /**
     * 灵活班行开始时间
     *
     * @return
     */
    public LocalTime getFlexTimeBegin() {
        return Objects.isNull(workSession) || workSession.isEmpty() ? null :
                workSession.get(0).getStartTime();
    }

    /**
     * 灵活班行结束时间
     *
     * @return
     */
    public LocalTime getFlexTimeEnd() {
        return Objects.isNull(workSession) || workSession.isEmpty() ? null :
                workSession.get(0).getEndTime();
    }

    public ShiftMiddleRule getShiftMiddleRule() {
        return shiftMiddleRule;
    }

    public int getWorkTime() {
        return workTime;
    }

    public int getBreakTime() {
        return breakTime;
    }

    public int getOtTime() {
        return otTime;
    }

    public int getShiftTime() {
        return shiftTime;
    }

    public int getEffectTimeOfAllDayFlex() {
        return effectTimeOfAllDayFlex;
    }

    public BigDecimal getAlldayhour() {
        return alldayhour;
    }

    public BigDecimal getAllday() {
        return allday;
    }

    public Integer getStandardTime() {
        return standardTime;
    }

    public List<ShiftSession> getWorkSession() {
        return workSession;
    }

    public List<ShiftSession> getBreakSessions() {
        return breakSessions;
    }

    public RefDateType getInOtStartRefDateType() {
        return inOtStartRefDateType;
    }

    public LocalTime getInOtStartTime() {
        return inOtStartTime;
    }

    public RefDateType getInOtEndRefDateType() {
        return inOtEndRefDateType;
    }

    public LocalTime getInOtEndTime() {
        return inOtEndTime;
    }

    public boolean getOffNonPlan() {
        return offNonPlan;
    }

    public long getClockruleId() {
        return clockruleId;
    }

    /**
     * Returns the same field as getOffNonPlan.
     */
    public boolean isOffNonPlan(){return offNonPlan;}

    public RefDateType getFirstRefDateType() {
        return firstRefDateType;
    }

    public RefDateType getLastRefDateType() {
        return lastRefDateType;
    }

    public LocalTime getEarliestShiftTime() {
        return earliestShiftTime;
    }

    public LocalTime getLastShiftTime() {
        return lastShiftTime;
    }

    /**
     * Delegates to super.clone and casts the result; a CloneNotSupportedException is rethrown
     * unchecked as WtesException, so callers such as withCopy need no try block.
     */
    @Override
    public ShiftSpec clone() {
        try {
            return (ShiftSpec) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new WtesException(e);
        }
    }

    /**
     * Only the listed fields and the time-sequence info appear here. Names, clock rule, overtime
     * window and standard time are left out.
     */
    @Override
    public String toString() {
        return "ShiftSpec{"
                + "shiftType=" + shiftType
                + ", shiftSessions=" + shiftSessions
                + ", off=" + off
                + ", firstRefDateType=" + firstRefDateType
                + ", lastRefDateType=" + lastRefDateType
                + ", earliestShiftTime=" + earliestShiftTime
                + ", lastShiftTime=" + lastShiftTime
                + ", workSession=" + workSession
                + ", workTime=" + workTime
                + ", breakTime=" + breakTime
                + ", otTime=" + otTime
                + ", shiftTime=" + shiftTime
                + ", effectTimeOfAllDayFlex=" + effectTimeOfAllDayFlex
                + ", alldayhour=" + alldayhour
                + ", allday=" + allday
                + ", timeSeqInfo=" + getTimeSeqInfo()
                + '}';
    }


    /**
     * Self-typed builder. Each setter writes one field on the held shiftSpec and returns self(),
     * so chained calls keep the subclass type. No validation or cross-field checks happen in the
     * setters.
     */
    public static abstract class Builder<E extends ShiftSpec, B extends Builder<E, B>> extends DetectableAndCleanableBuilder<E, B> {

        protected ShiftSpec shiftSpec;


        protected Builder(ShiftSpec shiftSpec) {
            this.shiftSpec = shiftSpec;
        }

        public B shiftType(ShiftType shiftType) {
            shiftSpec.shiftType = shiftType;
            return self();
        }

        public B ormLocaleName(OrmLocaleValue ormLocaleName) {
            shiftSpec.ormLocaleName = ormLocaleName;
            return self();
        }

        public B shiftSessions(List<ShiftSession> shiftSessions) {
            shiftSpec.shiftSessions = shiftSessions;
            return self();
        }

        public B breakSessions(List<ShiftSession> breakSessions) {
            shiftSpec.breakSessions = breakSessions;
            return self();
        }

        public B inOtStartRefDateType(RefDateType inOtStartRefDateType) {
            shiftSpec.inOtStartRefDateType = inOtStartRefDateType;
            return self();
        }

        public B inOtEndRefDateType(RefDateType inOtEndRefDateType) {
            shiftSpec.inOtEndRefDateType = inOtEndRefDateType;
            return self();
        }

        public B inOtStartTime(LocalTime inOtStartTime) {
            shiftSpec.inOtStartTime = inOtStartTime;
            return self();
        }

        public B inOtEndTime(LocalTime inOtEndTime) {
            shiftSpec.inOtEndTime = inOtEndTime;
            return self();
        }

        public B firstRefDateType(RefDateType firstRefDateType) {
            shiftSpec.firstRefDateType = firstRefDateType;
            return self();
        }

        /**
         * The Long argument is unboxed into the primitive field, so passing null throws
         * NullPointerException.
         */
        public B clockruleId(Long clockruleId) {
            shiftSpec.clockruleId = clockruleId;
            return self();
        }

        public B lastRefDateType(RefDateType lastRefDateType) {
            shiftSpec.lastRefDateType = lastRefDateType;
            return self();
        }

        public B earliestShiftTime(LocalTime earliestShiftTime) {
            shiftSpec.earliestShiftTime = earliestShiftTime;
            return self();
        }

        public B lastShiftTime(LocalTime lastShiftTime) {
            shiftSpec.lastShiftTime = lastShiftTime;
            return self();
        }

        public B workTime(int workTime) {
            shiftSpec.workTime = workTime;
            return self();
        }

        public B breakTime(int breakTime) {
            shiftSpec.breakTime = breakTime;
            return self();
        }

        public B otTime(int otTime) {
            shiftSpec.otTime = otTime;
            return self();
        }

        public B shiftTime(int shiftTime) {
            shiftSpec.shiftTime = shiftTime;
            return self();
        }


        /**
         * Drives every day and second conversion; leaving it null or zero makes those conversions
         * return zero.
         */
        public B alldayhour(BigDecimal alldayhour) {
            shiftSpec.alldayhour = alldayhour;
            return self();
        }

        public B allday(BigDecimal allday) {
            shiftSpec.allday = allday;
            return self();
        }

        public B standardTime(Integer standardTime) {
            shiftSpec.standardTime = standardTime;
            return self();
        }

        public B name(String name) {
            shiftSpec.name = name;
            return self();
        }

        public B chineseName(String chineseName) {
            shiftSpec.chineseName = chineseName;
            return self();
        }

        public B off(boolean off) {
            shiftSpec.off = off;
            return self();
        }

        /**
         * When set, generateShiftStartTime and generateShiftEndTime return null.
         */
        public B offNonPlan(boolean offNonPlan) {
            shiftSpec.offNonPlan = offNonPlan;
            return self();
        }

        public B setShiftMiddleRule(ShiftMiddleRule shiftMiddleRule) {
            shiftSpec.shiftMiddleRule = shiftMiddleRule;
            return self();
        }

        public B setWorkSession(List<ShiftSession> workSession) {
            shiftSpec.workSession = workSession;
            return self();
        }
    }

    /**
     * Concrete builder returned by the static factories; building returns the very instance the
     * setters filled.
     */
    private static class BuilderImpl extends ShiftSpec.Builder<ShiftSpec, BuilderImpl> {


        private BuilderImpl(ShiftSpec shiftSpec) {
            super(shiftSpec);
        }

        /**
         * Drops the held reference, so any later setter call would hit a null shiftSpec; a cleared
         * builder must not be reused.
         */
        @Override
        protected void clear() {
            shiftSpec = null;
        }

        @Override
        protected ShiftSpec building() {
            return shiftSpec;
        }

        @Override
        protected BuilderImpl self() {
            return this;
        }
    }
}
