/*
 * Punch-card tag codes; OTHER is the tag of a punch no mapping row matches.
 */
package kd.wtc.wtes.business.model.rlra;

public enum PunchCardTagEnum {

    OTHER("other");

    public final String code;

    PunchCardTagEnum(String code) {
        this.code = code;
    }
}
