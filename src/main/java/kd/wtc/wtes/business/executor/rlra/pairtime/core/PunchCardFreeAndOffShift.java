/*
 * Strategy for a rest day of a person who does not punch: punches are not looked at, so only the
 * day's bills split it.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

//免打卡：排休
public class PunchCardFreeAndOffShift extends OffShift {

    @Override
    protected boolean usesCards() {
        return false;
    }
}
