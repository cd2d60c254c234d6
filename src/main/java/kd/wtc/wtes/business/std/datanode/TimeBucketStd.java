/*
 * The standard node of a time bucket: its span and tags read through to the wrapped bucket.
 */
package kd.wtc.wtes.business.std.datanode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;

import kd.wtc.wtes.business.model.rlra.AttendanceBillTag;
import kd.wtc.wtes.business.model.rlra.CardExceptionTypeEnum;
import kd.wtc.wtes.business.model.rlra.ShiftTimeBucketPropertyEnum;
import kd.wtc.wtes.business.model.rlra.TimeBucketPositionEnum;

public class TimeBucketStd extends TieDataNodeStd {

    private final TimeBucket timeBucket;

    public TimeBucketStd(TimeBucket timeBucket) {
        super(timeBucket);
        this.timeBucket = timeBucket;
    }

    /** A copy of the wrapped bucket whose only parent is this node (so it keeps this node's rules). */
    public TimeBucket unwrapAndCopy() {
        TimeBucket copy = timeBucket.copy();
        copy.setParentDataNodes(Collections.singletonList(this));
        return copy;
    }

    public int getDurationOfSecond() {
        return timeBucket.getDurationOfSecond();
    }

    public LocalDateTime getStartTime() {
        return timeBucket.getStartTime();
    }

    public LocalDateTime getEndTime() {
        return timeBucket.getEndTime();
    }

    public LocalDate getShiftDate() {
        return timeBucket.getShiftDate();
    }

    public Long getShiftTimeBucketSeqId() {
        return timeBucket.getShiftTimeBucketSeqId();
    }

    public ShiftTimeBucketPropertyEnum getShiftTimeBucketProperty() {
        return timeBucket.getShiftTimeBucketProperty();
    }

    public TimeBucketPositionEnum getTimeBucketPosition() {
        return timeBucket.getTimeBucketPosition();
    }

    public CardExceptionTypeEnum getCardExceptionType() {
        return timeBucket.getCardExceptionType();
    }

    public AttendanceBillTag getAttendanceBillTag() {
        return timeBucket.getAttendanceBillTag();
    }
}
