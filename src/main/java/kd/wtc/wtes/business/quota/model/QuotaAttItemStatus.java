/*
 * Business status of a quota detail line (its busstatus): "0" in effect, "2" lost effect (a line
 * that lost effect keeps its amounts but passes none on).
 */
package kd.wtc.wtes.business.quota.model;

public enum QuotaAttItemStatus {
    LOSE_EFFECT("2");

    private final String code;

    QuotaAttItemStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
