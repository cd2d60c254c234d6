/*
 * One session of a shift (an entry row of the shift): its kind, start and end times of day with
 * their reference days, whether punching in and out is required, and its length in seconds.
 * Built through with(); the absolute start and end are resolved against a shift date.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import kd.wtc.wtes.business.builder.DetectableAndCleanableBuilder;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.common.enums.RefDateType;

/**
 * Fields are set only through the Builder, since the constructor is private; durationInSeconds is
 * stored as given rather than derived from the start and end times, so it can disagree with them.
 */
public class ShiftSession implements Serializable {

    private static final long serialVersionUID = -3412906417707214830L;

    private long id;
    private RefDateType startRefDateType;
    private RefDateType endRefDateType;
    private LocalTime startTime;
    private LocalTime endTime;
    private OutWorkType outWorkType;
    private boolean requiredPunchIn;
    private boolean requiredPunchOut;
    private int durationInSeconds;

    private ShiftSession() {
    }

    public static Builder with() {
        return new Builder();
    }

    /**
     * The start as date-time: the shift date moved by the start reference day, at the start time.
     */
    public LocalDateTime getAbsoluteShiftStartDate(LocalDate shiftDate) {
        // The date part is shiftDate plus the start reference index in days: for a shift date D,
        // an index of 0 and a start of 22:00 give D 22:00. A null shiftDate or startTime makes
        // this throw NullPointerException.
        return LocalDateTime.of(shiftDate.plusDays(offset(startRefDateType)), startTime);
    }

    /**
     * Resolved like the start but with the end reference type, so a session from index 0 at 22:00
     * to index 1 at 06:00 runs from D 22:00 to D+1 06:00, and the end can fall days after the
     * start.
     */
    public LocalDateTime getAbsoluteShiftEndDate(LocalDate shiftDate) {
        return LocalDateTime.of(shiftDate.plusDays(offset(endRefDateType)), endTime);
    }

    private static int offset(RefDateType refDateType) {
        // A null reference type counts as index 0, which leaves the time on the shift date itself.
        return refDateType == null ? 0 : refDateType.refIndex;
    }

    public RefDateType getStartRefDateType() {
        return startRefDateType;
    }

    public RefDateType getEndRefDateType() {
        return endRefDateType;
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    public LocalTime getEndTime() {
        return endTime;
    }

    public OutWorkType getOutWorkType() {
        return outWorkType;
    }

    public boolean isRequiredPunchIn() {
        return requiredPunchIn;
    }

    public boolean isRequiredPunchOut() {
        return requiredPunchOut;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    @Override
    public String toString() {
        return "ShiftSession{id=" + id + ", outWorkType=" + outWorkType + ", start=" + startRefDateType + " " + startTime
                + ", end=" + endRefDateType + " " + endTime + ", durationInSeconds=" + durationInSeconds + '}';
    }

    /**
     * Every setter writes straight into one ShiftSession instance, and building hands out that
     * same instance rather than a copy.
     */
    public static class Builder extends DetectableAndCleanableBuilder<ShiftSession, Builder> {

        private ShiftSession session = new ShiftSession();

        public Builder id(long id) {
            session.id = id;
            return this;
        }

        /**
         * If this is left null, the start is placed on the shift date itself, because offset maps
         * null to 0.
         */
        public Builder startRefDateType(RefDateType startRefDateType) {
            session.startRefDateType = startRefDateType;
            return this;
        }

        public Builder endRefDateType(RefDateType endRefDateType) {
            session.endRefDateType = endRefDateType;
            return this;
        }

        public Builder startTime(LocalTime startTime) {
            session.startTime = startTime;
            return this;
        }

        public Builder endTime(LocalTime endTime) {
            session.endTime = endTime;
            return this;
        }

        public Builder outWorkType(OutWorkType outWorkType) {
            session.outWorkType = outWorkType;
            return this;
        }

        public Builder requiredPunchIn(boolean requiredPunchIn) {
            session.requiredPunchIn = requiredPunchIn;
            return this;
        }

        public Builder requiredPunchOut(boolean requiredPunchOut) {
            session.requiredPunchOut = requiredPunchOut;
            return this;
        }

        /**
         * Taken as given; nothing ties it to the start and end times or keeps it non-negative.
         */
        public Builder durationInSeconds(int durationInSeconds) {
            session.durationInSeconds = durationInSeconds;
            return this;
        }

        @Override
        protected void clear() {
            // Drops the builder's instance, so any later setter call throws NullPointerException
            // and building returns null.
            session = null;
        }

        @Override
        protected ShiftSession building() {
            return session;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
