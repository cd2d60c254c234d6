/*
 * One version of an increase/decrease rule the rule engine may pick for a plan (wtp_incdecrules).
 */
package kd.wtc.wtes.business.model.rlid;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class IncrDecrRule extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    public IncrDecrRule(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }
}
