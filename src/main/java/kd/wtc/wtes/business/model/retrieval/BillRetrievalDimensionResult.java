/*
 * One retrieval result of a bill rule for a person's roster date: the dimension the values were
 * fetched into and its key (the bill entry id for a context dimension, none for a shared one).
 * Results are kept in sets, so two are equal when they hold the same person, date, key and
 * dimension object.
 */
package kd.wtc.wtes.business.model.retrieval;

import java.time.LocalDate;
import java.util.Objects;

import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;

public class BillRetrievalDimensionResult {

    private RetrievalRuleMatchDimension retrievalDimension;
    private LocalDate rosterDate;
    private long attPersonId;
    private String dimensionKey;

    public void setRetrievalDimension(RetrievalRuleMatchDimension retrievalDimension) {
        this.retrievalDimension = retrievalDimension;
    }

    public LocalDate getRosterDate() {
        return rosterDate;
    }

    public void setRosterDate(LocalDate rosterDate) {
        this.rosterDate = rosterDate;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public String getDimensionKey() {
        return dimensionKey;
    }

    public void setDimensionKey(String dimensionKey) {
        this.dimensionKey = dimensionKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BillRetrievalDimensionResult)) {
            return false;
        }
        BillRetrievalDimensionResult that = (BillRetrievalDimensionResult) o;
        return attPersonId == that.attPersonId && Objects.equals(rosterDate, that.rosterDate)
                && Objects.equals(dimensionKey, that.dimensionKey) && retrievalDimension == that.retrievalDimension;
    }

    @Override
    public int hashCode() {
        return Objects.hash(attPersonId, rosterDate, dimensionKey, System.identityHashCode(retrievalDimension));
    }

    @Override
    public String toString() {
        return "BillRetrievalDimensionResult{attPersonId=" + attPersonId + ", rosterDate=" + rosterDate + ", dimensionKey="
                + dimensionKey + ", " + retrievalDimension + '}';
    }
}
