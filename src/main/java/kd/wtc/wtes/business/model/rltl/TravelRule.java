/*
 * One version of a travel (business trip) calculation rule.
 */
package kd.wtc.wtes.business.model.rltl;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class TravelRule extends AbstractTimeSeqVersion {
    private static final long serialVersionUID = 1L;

    public TravelRule(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }
}
