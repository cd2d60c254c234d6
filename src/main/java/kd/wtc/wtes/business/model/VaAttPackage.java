/*
 * The leave (VA) plan an attendance file version carries: the plan's id and number.
 */
package kd.wtc.wtes.business.model;

import kd.wtc.wtbs.business.Entity;

public class VaAttPackage extends Entity {

    private static final long serialVersionUID = 1L;

    public VaAttPackage(long id, String number) {
        super(id, number);
    }
}
