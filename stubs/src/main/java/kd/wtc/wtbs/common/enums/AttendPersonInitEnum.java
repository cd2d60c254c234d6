/* Stand-in for the sibling module's AttendPersonInitEnum: the items an attendance person is initialised from, numbered as AttendPerson.getExceptionType reports a failed one. */
package kd.wtc.wtbs.common.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum AttendPersonInitEnum {
    PERSON("1", new MultiLangEnumBridge("Person basic information", "AttendPersonInitEnum_0", "wtc-wtbs-common")),
    EMPLOYEE("2", new MultiLangEnumBridge("Employment", "AttendPersonInitEnum_1", "wtc-wtbs-common")),
    EMP_ENT_REL("3", new MultiLangEnumBridge("Enterprise relation", "AttendPersonInitEnum_2", "wtc-wtbs-common")),
    TRIAL_PERIOD("4", new MultiLangEnumBridge("Probation", "AttendPersonInitEnum_3", "wtc-wtbs-common")),
    NON_TIME_SEQ_PROP("5", new MultiLangEnumBridge("Personal attributes", "AttendPersonInitEnum_4", "wtc-wtbs-common")),
    FERTILITY_INFO("6", new MultiLangEnumBridge("Fertility information", "AttendPersonInitEnum_5", "wtc-wtbs-common"));

    private final String num;
    private final MultiLangEnumBridge name;

    AttendPersonInitEnum(String num, MultiLangEnumBridge name) {
        this.num = num;
        this.name = name;
    }

    /** The item's display name; an unknown number is returned as is (null stays null). */
    public static String getNameByNum(String num) {
        for (AttendPersonInitEnum item : values()) {
            if (item.num.equals(num)) {
                return item.name.loadKDString();
            }
        }
        return num;
    }
}
