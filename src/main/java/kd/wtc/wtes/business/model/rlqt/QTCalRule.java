/*
 * The calculation rule of one quota type, as matched to quota results: the time sequences of its
 * generation config, over-draw rule and carry-down rule (over-draw and carry-down may be absent).
 */
package kd.wtc.wtes.business.model.rlqt;

import kd.wtc.wtbs.business.Entity;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;

/**
 * description: 额度计算规则
 */
public class QTCalRule extends Entity {

    private static final long serialVersionUID = 1L;

    private TimeSeqAvailableBo<QTGenConfig> genConfig;

    private TimeSeqAvailableBo<QTOverDraw> overDraw;

    private TimeSeqAvailableBo<QTCarryDown> carryDown;

    public QTCalRule(long id, String number) {
        super(id, number);
    }

    public TimeSeqAvailableBo<QTGenConfig> getGenConfig() {
        return genConfig;
    }

    public void setGenConfig(TimeSeqAvailableBo<QTGenConfig> genConfig) {
        this.genConfig = genConfig;
    }

    public TimeSeqAvailableBo<QTOverDraw> getOverDraw() {
        return overDraw;
    }

    public TimeSeqAvailableBo<QTCarryDown> getCarryDown() {
        return carryDown;
    }

    public void setCarryDown(TimeSeqAvailableBo<QTCarryDown> carryDown) {
        this.carryDown = carryDown;
    }
}
