/*
 * One version of an over-draw rule: the attendance item an over-draw allowance that lapses is
 * written to (0 when not configured).
 */
package kd.wtc.wtes.business.model.rlqt;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

/**
 * description: 额度透支规则
 */
public class QTOverDraw extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private long odInvalidAttItme;

    public QTOverDraw(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }

    public long getOdInvalidAttItme() {
        return odInvalidAttItme;
    }
}
