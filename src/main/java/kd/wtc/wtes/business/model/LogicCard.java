/*
 * One effective punch of an attendance person: the effective card time, the time it was supposed
 * to be punched (null for once cards), its time zone and offset, on/off flag and sequence for
 * multi cards, the shift it belongs to and any extension fields a plugin asked for.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

public class LogicCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long attPersonId;
    private final LocalDateTime effectiveCardPoint;
    private final LocalDateTime cardPointSupposed;
    private Long timeZoneId;
    private int timeDiff;
    private Boolean isOnCard;
    private boolean isMultiCard;
    private int seq;
    private long shiftId;
    private Map<String, Object> extAttribute;

    public LogicCard(Long attPersonId, LocalDateTime effectiveCardPoint, LocalDateTime cardPointSupposed) {
        this.attPersonId = attPersonId;
        this.effectiveCardPoint = effectiveCardPoint;
        this.cardPointSupposed = cardPointSupposed;
    }

    public LogicCard(Long attPersonId, LocalDateTime effectiveCardPoint, LocalDateTime cardPointSupposed, long timeZoneId,
            int timeDiff, Boolean isOnCard, boolean isMultiCard, int seq) {
        this(attPersonId, effectiveCardPoint, cardPointSupposed);
        this.timeZoneId = timeZoneId;
        this.timeDiff = timeDiff;
        this.isOnCard = isOnCard;
        this.isMultiCard = isMultiCard;
        this.seq = seq;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public LocalDateTime getEffectiveCardPoint() {
        return effectiveCardPoint;
    }

    public LocalDateTime getCardPointSupposed() {
        return cardPointSupposed;
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public void setExtAttribute(Map<String, Object> extAttribute) {
        this.extAttribute = extAttribute;
    }

    @Override
    public String toString() {
        return "LogicCard{attPersonId=" + attPersonId + ", effective=" + effectiveCardPoint + ", supposed="
                + cardPointSupposed + ", timeZoneId=" + timeZoneId + ", timeDiff=" + timeDiff + ", isOnCard=" + isOnCard
                + ", seq=" + seq + ", shiftId=" + shiftId + '}';
    }
}
