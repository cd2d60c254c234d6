/*
 * One raw time bucket of a person's shift day: a span between two card points, with the sources of
 * its two ends, its shift property and position, its relation to the punches, the bill that covers
 * it, the shift period it lies in and its punch exception. Later steps copy buckets (copy keeps
 * everything but the parents, rules and item amounts) and cut them (setStartTime/setEndTime).
 */
package kd.wtc.wtes.business.std.datanode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.model.rlra.AttendanceBillTag;
import kd.wtc.wtes.business.model.rlra.CardExceptionTypeEnum;
import kd.wtc.wtes.business.model.rlra.PunchCardRelationEnum;
import kd.wtc.wtes.business.model.rlra.ShiftTimeBucketPropertyEnum;
import kd.wtc.wtes.business.model.rlra.TimeBucketPositionEnum;
import kd.wtc.wtes.common.pairtime.SourceCode;

/**
 * A mutable payload: TieDataNodeStd.wrap turns it into a TimeBucketStd that reads span and tags
 * through this same object, so setter calls made after wrapping show through the wrapper.
 */
public class TimeBucket implements TieDataNode {

    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private LocalDate shiftDate;
    private SourceCode startTimePointSource;
    private SourceCode endTimePointSource;
    /**
     * The tag fields start at UNKNOWN, OUT_CARD, NONE and NORMAL so a new bucket returns no null
     * tag; only setAttendanceBillTag keeps that up against a null argument.
     */
    private ShiftTimeBucketPropertyEnum shiftTimeBucketProperty = ShiftTimeBucketPropertyEnum.UNKNOWN;
    private TimeBucketPositionEnum timeBucketPosition = TimeBucketPositionEnum.UNKNOWN;
    private PunchCardRelationEnum timeBucketPunchCardRelation = PunchCardRelationEnum.OUT_CARD;
    private AttendanceBillTag attendanceBillTag = AttendanceBillTag.NONE;
    /**
     * Boxed and unset by default, so it may be null; copy passes it on unchanged.
     */
    private Long shiftTimeBucketSeqId;
    private CardExceptionTypeEnum cardExceptionType = CardExceptionTypeEnum.NORMAL;
    /**
     * Both lists start empty rather than null, and their setters turn null back into an empty
     * list, so callers such as toString can call isEmpty without a check.
     */
    private List<AttItemInstance> attItemInstances = Collections.emptyList();
    private List<TieDataNodeStd> parentDataNodes = Collections.emptyList();
    /**
     * Both rules stay null until set; TieDataNodeStd then looks for them in the parent nodes in
     * order.
     */
    private IEntity matchedRule;
    private EvaluationRuleModel evaluationRule;

    /**
     * No check is made that start comes before end; a reversed span gives a negative duration.
     */
    public TimeBucket(LocalDateTime startTime, LocalDateTime endTime, LocalDate shiftDate) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.shiftDate = shiftDate;
    }

    /** A copy of the span and its tags, without parents, rules or item amounts. */
    public TimeBucket copy() {
        // The copy has no rules and no parents, so TieDataNodeStd would find no rules for it;
        // TimeBucketStd.unwrapAndCopy gives the copy its source node as parent so those rules are
        // found again.
        TimeBucket copy = new TimeBucket(startTime, endTime, shiftDate);
        copy.startTimePointSource = startTimePointSource;
        copy.endTimePointSource = endTimePointSource;
        copy.shiftTimeBucketProperty = shiftTimeBucketProperty;
        copy.timeBucketPosition = timeBucketPosition;
        copy.timeBucketPunchCardRelation = timeBucketPunchCardRelation;
        copy.attendanceBillTag = attendanceBillTag;
        copy.shiftTimeBucketSeqId = shiftTimeBucketSeqId;
        copy.cardExceptionType = cardExceptionType;
        return copy;
    }

    /** Whole seconds from start to end; 0 when either is missing. */
    public int getDurationOfSecond() {
        // Duration.getSeconds drops any fraction, so 08:00 to 12:30 gives 16200 and 08:00:00 to
        // 08:00:01.9 gives 1.
        return startTime == null || endTime == null ? 0 : (int) Duration.between(startTime, endTime).getSeconds();
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    /**
     * Moving an end changes getDurationOfSecond at once; the shift date is not moved with it.
     */
    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public LocalDate getShiftDate() {
        return shiftDate;
    }

    public SourceCode getStartTimePointSource() {
        return startTimePointSource;
    }

    public void setStartTimePointSource(SourceCode startTimePointSource) {
        this.startTimePointSource = startTimePointSource;
    }

    public SourceCode getEndTimePointSource() {
        return endTimePointSource;
    }

    public void setEndTimePointSource(SourceCode endTimePointSource) {
        this.endTimePointSource = endTimePointSource;
    }

    public ShiftTimeBucketPropertyEnum getShiftTimeBucketProperty() {
        return shiftTimeBucketProperty;
    }

    public void setShiftTimeBucketProperty(ShiftTimeBucketPropertyEnum shiftTimeBucketProperty) {
        this.shiftTimeBucketProperty = shiftTimeBucketProperty;
    }

    public TimeBucketPositionEnum getTimeBucketPosition() {
        return timeBucketPosition;
    }

    public void setTimeBucketPosition(TimeBucketPositionEnum timeBucketPosition) {
        this.timeBucketPosition = timeBucketPosition;
    }

    public PunchCardRelationEnum getTimeBucketPunchCardRelation() {
        return timeBucketPunchCardRelation;
    }

    public void setTimeBucketPunchCardRelation(PunchCardRelationEnum timeBucketPunchCardRelation) {
        this.timeBucketPunchCardRelation = timeBucketPunchCardRelation;
    }

    public AttendanceBillTag getAttendanceBillTag() {
        return attendanceBillTag;
    }

    public void setAttendanceBillTag(AttendanceBillTag attendanceBillTag) {
        // Null becomes NONE because the scheme's bucket filters call getVaBillEntryId and
        // getOtBillId on this tag without a null check.
        this.attendanceBillTag = attendanceBillTag == null ? AttendanceBillTag.NONE : attendanceBillTag;
    }

    public Long getShiftTimeBucketSeqId() {
        return shiftTimeBucketSeqId;
    }

    public void setShiftTimeBucketSeqId(Long shiftTimeBucketSeqId) {
        this.shiftTimeBucketSeqId = shiftTimeBucketSeqId;
    }

    public CardExceptionTypeEnum getCardExceptionType() {
        return cardExceptionType;
    }

    public void setCardExceptionType(CardExceptionTypeEnum cardExceptionType) {
        this.cardExceptionType = cardExceptionType;
    }

    @Override
    public List<AttItemInstance> getAttItemInstances() {
        return attItemInstances;
    }

    public void setAttItemInstances(List<AttItemInstance> attItemInstances) {
        // The caller's list is copied, so later changes to it do not reach this bucket; null
        // becomes an empty list.
        this.attItemInstances = attItemInstances == null ? Collections.emptyList() : new ArrayList<>(attItemInstances);
    }

    @Override
    public List<TieDataNodeStd> getParentDataNodes() {
        return parentDataNodes;
    }

    @Override
    public void setParentDataNodes(List<TieDataNodeStd> parentDataNodes) {
        // Unlike the item list, the given list is kept as is, not copied; null becomes an empty
        // list.
        this.parentDataNodes = parentDataNodes == null ? Collections.emptyList() : parentDataNodes;
    }

    @Override
    public IEntity getMatchedRule() {
        // Null here makes TieDataNodeStd.getMatchedRule try each parent in turn.
        return matchedRule;
    }

    public void setMatchedRule(IEntity matchedRule) {
        this.matchedRule = matchedRule;
    }

    @Override
    public EvaluationRuleModel getEvaluationRule() {
        // Null here makes TieDataNodeStd.getEvaluationRule fall back to the parents in the same
        // way.
        return evaluationRule;
    }

    public void setEvaluationRule(EvaluationRuleModel evaluationRule) {
        this.evaluationRule = evaluationRule;
    }

    @Override
    public String toString() {
        // Item instances are printed only when there are some; the list is never null, so the
        // isEmpty call is sound.
        return "TimeBucket{" + shiftDate + ' ' + startTime + ".." + endTime + ", " + shiftTimeBucketProperty + ", "
                + timeBucketPunchCardRelation + ", " + cardExceptionType + ", " + attendanceBillTag
                + (attItemInstances.isEmpty() ? "" : ", " + attItemInstances) + '}';
    }
}
