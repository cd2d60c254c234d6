/* Stand-in for the sibling module's time-range method of a bill entry end: a custom time, the first (morning) half of the day or its second half; value is the code stored on the bill entry. */
package kd.wtc.wtbs.common.enums.wtctimerange;

public enum WtcTimeRangeBtnTypeEnum {
    CUSTOM("custom"),
    HALF_UP("halfup"),
    HALF_DOWN("halfdown");

    public final String value;

    WtcTimeRangeBtnTypeEnum(String value) {
        this.value = value;
    }
}
