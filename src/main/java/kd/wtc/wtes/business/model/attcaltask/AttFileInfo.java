/*
 * One attendance file (BoId and version) of a person inside a quota calculation: the days of the
 * run it covers, whether it may be calculated and, if not, why.
 */
package kd.wtc.wtes.business.model.attcaltask;

import java.util.Date;

/**
 * Every field is final and set only by the constructor, so an instance never changes once built.
 * The Date objects are stored as passed, so whoever shares them shares the same Date objects.
 */
public class AttFileInfo {

    private final Long personId;
    private final Long attFileBaseBoId;
    private final Long attFileBaseId;
    private final Date startDate;
    private final Date endDate;
    /**
     * A Boolean rather than a boolean, so it may be null as well as true or false; unboxing a null
     * getLegal() into a boolean throws NullPointerException.
     */
    private final Boolean legal;
    private final String message;

    public AttFileInfo(Long personId, Long attFileBaseBoId, Long attFileBaseId, Date startDate, Date endDate,
                       Boolean legal, String message) {
        this.personId = personId;
        this.attFileBaseBoId = attFileBaseBoId;
        this.attFileBaseId = attFileBaseId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.legal = legal;
        this.message = message;
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getAttFileBaseBoId() {
        return attFileBaseBoId;
    }

    public Long getAttFileBaseId() {
        return attFileBaseId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Boolean getLegal() {
        return legal;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The message is left out, and each date prints through Date.toString, or as "null" when
        // absent, so a row with no dates reads "...vid=3, null..null, legal=null}".
        return "AttFileInfo{personId=" + personId + ", boId=" + attFileBaseBoId + ", vid=" + attFileBaseId + ", "
                + startDate + ".." + endDate + ", legal=" + legal + '}';
    }
}
