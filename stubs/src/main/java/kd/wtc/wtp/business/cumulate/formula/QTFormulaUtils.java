/* Stand-in for the quota module's formula utilities: the language quota formulas name things in, from parameter "wtp.qtformula.lang" (default zh_CN). */
package kd.wtc.wtp.business.cumulate.formula;

import java.util.Locale;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public final class QTFormulaUtils {
    public static final String PARAM_LANG = "wtp.qtformula.lang";

    private QTFormulaUtils() {
    }

    public static Locale getLang() {
        String lang = WTCAppContextHelper.getProjectParams().getString(PARAM_LANG, "zh_CN");
        String[] parts = lang.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
