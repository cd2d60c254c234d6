/* Stand-in for the sibling module's attendance-file plan fields a rule-engine scene is configured under, by the page (field) name of the plan on the file. */
package kd.wtc.wtbs.common.enums;

public enum AttFileRelateEnum {
    VP("vaplan"),
    TP("tpplan"),
    OTP("otplan"),
    EX("explan"),
    IDP("idplan"),
    ATT("attplan"),
    AD("adplan"),
    FM("formulaplan"),
    QF("qtformulaplan");

    private final String pageName;

    AttFileRelateEnum(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
