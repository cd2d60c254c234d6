/* Stand-in for the sibling module's attendance-file schedule entry: an entity (e.g. a plan package time sequence) scheduled on an attendance file version from a start date to an end date (inclusive; null = open). */
package kd.wtc.wtbs.business.model.attfile;

import java.io.Serializable;
import java.time.LocalDate;

public class AttFileScheduleEntity<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final T entity;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public AttFileScheduleEntity(T entity, LocalDate startDate, LocalDate endDate) {
        this.entity = entity;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public T getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return "AttFileScheduleEntity{" + entity + ", " + startDate + ".." + endDate + '}';
    }
}
