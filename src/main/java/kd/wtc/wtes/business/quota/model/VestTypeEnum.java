/*
 * Where a quota amount is vested (a detail line's vestType): "A" the business area (paid out or
 * carried in the file's business), "B" the department, "C" a settlement.
 */
package kd.wtc.wtes.business.quota.model;

public enum VestTypeEnum {
    BUSINESS_AREA("A"),
    DEPART("B"),
    SETTLEMENT("C");

    private final String code;

    VestTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
