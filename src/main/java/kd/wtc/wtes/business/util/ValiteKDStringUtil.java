/*
 * Texts of the calculation's data errors, in the user's language.
 */
package kd.wtc.wtes.business.util;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;

public final class ValiteKDStringUtil {

    /**
     * Resource project in which each key is looked up; the Chinese text passed with each key is
     * its default text.
     */
    private static final String PROJECT = "wtc-wtes-business";

    private ValiteKDStringUtil() {
    }

    /**
     * The date fills the {0} placeholder of the localized text; each method has its own key, so
     * texts are never mixed.
     */
    public static String noShift(LocalDate date) {
        return ResManager.loadKDString("{0}没有排班。", "ValiteKDStringUtil_0", PROJECT, date);
    }

    public static String noAttMode(LocalDate date) {
        return ResManager.loadKDString("{0}没有考勤方式。", "ValiteKDStringUtil_1", PROJECT, date);
    }

    public static String noTimeZone(LocalDate date) {
        return ResManager.loadKDString("{0}考勤档案没有时区。", "ValiteKDStringUtil_2", PROJECT, date);
    }

    /**
     * The bill type name fills {0} and the bill number fills {1}.
     */
    public static String notSupportNonTimeBill(String billTypeName, String billNumber) {
        return ResManager.loadKDString("当前班次不支持非时间段的{0}：{1}。", "ValiteKDStringUtil_3", PROJECT, billTypeName, billNumber);
    }
}
