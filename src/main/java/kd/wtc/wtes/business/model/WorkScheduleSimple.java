/*
 * Holds a single long id that only the constructor sets.
 */
package kd.wtc.wtes.business.model;

public class WorkScheduleSimple {

    private long id;

    public WorkScheduleSimple(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

}
