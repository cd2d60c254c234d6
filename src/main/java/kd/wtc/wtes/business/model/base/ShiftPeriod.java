/*
 * A preset shift period: one numbered slot of a period kind (the first work period, the second
 * break, ...), by id and number.
 */
package kd.wtc.wtes.business.model.base;

import java.io.Serializable;

public class ShiftPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String number;

    public ShiftPeriod(Long id, String number) {
        this.id = id;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return number;
    }
}
