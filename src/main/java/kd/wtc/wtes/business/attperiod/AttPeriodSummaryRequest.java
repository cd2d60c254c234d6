/*
 * One person's part of a period summary: the person, its periods and its files.
 */
package kd.wtc.wtes.business.attperiod;

import java.util.Collection;

/**
 * Stores the three values exactly as passed. The collections are not copied, so if a caller
 * changes them afterwards, the getters return the changed contents.
 */
public class AttPeriodSummaryRequest {

    /**
     * A primitive long, so the person id can never be null here.
     */
    private final long attPersonId;
    private final Collection<String> attPeriodIds;
    private final Collection<Long> attFileBoId;

    public AttPeriodSummaryRequest(long attPersonId, Collection<String> attPeriodIds, Collection<Long> attFileBoId) {
        this.attPersonId = attPersonId;
        this.attPeriodIds = attPeriodIds;
        this.attFileBoId = attFileBoId;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public Collection<String> getAttPeriodIds() {
        return attPeriodIds;
    }

    public Collection<Long> getAttFileBoId() {
        return attFileBoId;
    }
}
