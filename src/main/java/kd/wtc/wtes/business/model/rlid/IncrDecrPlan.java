/*
 * An increase/decrease (working-time adjustment) plan: its id and number.
 */
package kd.wtc.wtes.business.model.rlid;

import kd.wtc.wtbs.business.Entity;

public class IncrDecrPlan extends Entity {

    private static final long serialVersionUID = 1L;

    public IncrDecrPlan(long id, String number) {
        super(id, number);
    }
}
