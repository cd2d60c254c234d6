/*
 * Kinds of shift period, each with its preset periods in order (MAX_PERIODS slots; non-plan time
 * has one). A period's number is the kind's code, the slot and "_S" (the first break is
 * "1030_01_01_S"); its id is the number's digits followed by "01", which gives the break id of
 * PreDataShiftPeriod.PD_1030_01_01_S.
 */
package kd.wtc.wtes.business.model.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum ShiftTypeEnum {
    WORK("1020_01", ShiftTypeEnum.MAX_PERIODS),
    CORE_WORK("1020_02", ShiftTypeEnum.MAX_PERIODS),
    OVER_WORK("1020_03", ShiftTypeEnum.MAX_PERIODS),
    REST("1030_01", ShiftTypeEnum.MAX_PERIODS),
    NO_OFF_PLAN("1050_01", 1);

    public static final int MAX_PERIODS = 20;

    public final String code;
    private final List<ShiftPeriod> presetPeriods;

    ShiftTypeEnum(String code, int count) {
        this.code = code;
        List<ShiftPeriod> periods = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            String slot = (i < 10 ? "0" : "") + i;
            periods.add(new ShiftPeriod(Long.valueOf(code.replace("_", "") + slot + "01"), code + "_" + slot + "_S"));
        }
        this.presetPeriods = Collections.unmodifiableList(periods);
    }

    public List<ShiftPeriod> getPresetPeriods() {
        return presetPeriods;
    }
}
