/* Stand-in for the formula module's scenes: where a formula is evaluated; a data provider's key starts with its scene's code. */
package kd.wtc.wtp.business.formula.adapt.provider;

public enum SceneEnum {
    /** A quota line of the quota calculation. */
    QT_LINE("QT_LINE");

    private final String code;

    SceneEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
