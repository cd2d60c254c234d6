/* Stand-in for the sibling module's preset punch-card pair data: the id used for time spans outside any shift period. */
package kd.wtc.wtbs.common.predata.wtbd;

public interface PreDataPunchCardPair {
    Long PD_NON_TIME_SEQ_ID = 1010L;
}
