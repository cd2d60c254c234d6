/* Stand-in for the sibling module's preset shift periods: the id of the preset period that spans the break in the middle of a shift. */
package kd.wtc.wtbs.common.predata.wtbd;

public interface PreDataShiftPeriod {
    Long PD_1030_01_01_S = 1030010101L;
}
