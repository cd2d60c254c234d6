/*
 * One attendance person's roster: the roster day by date, and through it the day's shift. Built
 * through with(); empty() stands for a person without any roster.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

import kd.wtc.wtes.business.builder.DetectableAndCleanableBuilder;

public class ShiftTableSingle implements Serializable {

    private static final long serialVersionUID = -2071785361519290724L;

    private static final ShiftTableSingle EMPTY = new ShiftTableSingle(null, Collections.emptyMap());

    private Long attPersonId;
    private Map<LocalDate, Roster> rosterSpecMap;

    private ShiftTableSingle(Long attPersonId, Map<LocalDate, Roster> rosterSpecMap) {
        this.attPersonId = attPersonId;
        this.rosterSpecMap = rosterSpecMap;
    }

    public static Builder with() {
        return new Builder();
    }

    public static ShiftTableSingle empty() {
        return EMPTY;
    }

    /**
     * The roster of the day, or null when the person has none that day.
     */
    public Roster getRoster(LocalDate date) {
        return rosterSpecMap.get(date);
    }

    /**
     * The shift of the day, or null when there is no roster or its shift is unknown.
     */
    public ShiftSpec getShiftSpec(LocalDate date) {
        Roster roster = getRoster(date);
        return roster == null ? null : roster.getShiftSpec();
    }

    @Override
    public String toString() {
        return "ShiftTableSingle{attPersonId=" + attPersonId + ", rosterDays=" + rosterSpecMap.size() + '}';
    }

    public static class Builder extends DetectableAndCleanableBuilder<ShiftTableSingle, Builder> {

        private Long attPersonId;
        private Map<LocalDate, Roster> rosterSpecMap;

        public Builder attPersonId(Long attPersonId) {
            this.attPersonId = attPersonId;
            return this;
        }

        public Builder rosterSpecMap(Map<LocalDate, Roster> rosterSpecMap) {
            this.rosterSpecMap = rosterSpecMap;
            return this;
        }

        @Override
        protected void clear() {
            rosterSpecMap = null;
        }

        @Override
        protected ShiftTableSingle building() {
            return new ShiftTableSingle(attPersonId, rosterSpecMap == null ? Collections.emptyMap() : rosterSpecMap);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
