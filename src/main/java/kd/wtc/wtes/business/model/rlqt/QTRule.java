/*
 * One version of a quota rule, the rule a quota scheme applies over a period (chosen by the scheme
 * itself or by the rule engine).
 */
package kd.wtc.wtes.business.model.rlqt;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

/**
 * description: 额度规则
 */
public class QTRule extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    public QTRule(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }
}
