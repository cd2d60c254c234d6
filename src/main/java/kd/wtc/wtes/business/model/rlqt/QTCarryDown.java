/*
 * One version of a carry-down rule: the attendance items a settled balance (settlement), a balance
 * paid out (pay), an expired balance (pass duration) and a carried-down balance are written to,
 * and the cross-file settings. An item id of 0 means the item is not configured.
 */
package kd.wtc.wtes.business.model.rlqt;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

/**
 * description: 额度结转规则
 */
public class QTCarryDown extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private long slmentAttItem;

    private long payAttItem;

    private long passDurationAttItem;

    private long carryDownAttItem;

    private QTCrossCarryDown qtCrossCarryDown;

    public QTCarryDown(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }

    public long getSlmentAttItem() {
        return slmentAttItem;
    }

    public void setSlmentAttItem(long slmentAttItem) {
        this.slmentAttItem = slmentAttItem;
    }

    public long getPayAttItem() {
        return payAttItem;
    }

    public void setPayAttItem(long payAttItem) {
        this.payAttItem = payAttItem;
    }

    public long getPassDurationAttItem() {
        return passDurationAttItem;
    }

    public void setPassDurationAttItem(long passDurationAttItem) {
        this.passDurationAttItem = passDurationAttItem;
    }

    public long getCarryDownAttItem() {
        return carryDownAttItem;
    }

    public QTCrossCarryDown getQtCrossCarryDown() {
        return qtCrossCarryDown;
    }

    public void setQtCrossCarryDown(QTCrossCarryDown qtCrossCarryDown) {
        this.qtCrossCarryDown = qtCrossCarryDown;
    }
}
