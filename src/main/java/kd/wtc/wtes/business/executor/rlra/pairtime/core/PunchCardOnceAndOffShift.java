/*
 * Strategy for a rest day of a person who punches once a day: like any rest day, the day's punches
 * bound the time the person was there.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

//一次打卡：排休
public class PunchCardOnceAndOffShift extends OffShift {
}
