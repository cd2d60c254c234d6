/* Stand-in for the sibling module's WTCGrayscaleUtils: feature switches for gradually released functions, read from the shared parameter map (off unless set). */
package kd.wtc.wtbs.common.util;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public final class WTCGrayscaleUtils {
    /** Parameter key switching on the attendance formula function. */
    public static final String FORMULA_OPEN = "wtc.grayscale.formula.open";
    /** Parameter key switching on the quota formula function. */
    public static final String QT_FORMULA_OPEN = "wtc.grayscale.qtformula.open";

    private WTCGrayscaleUtils() {
    }

    public static boolean isFormulaOpen() {
        return WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean(FORMULA_OPEN, false);
    }

    public static boolean isQTFormulaOpen() {
        return WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean(QT_FORMULA_OPEN, false);
    }
}
