/*
 * Strategy of a trial split (attendance mode "4", used when a bill is tried out): the shift and the
 * bills alone, with every supposed pair counted as punched on time.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

//试算
public class ShiftSplitTrial extends PunchCardFree {
}
