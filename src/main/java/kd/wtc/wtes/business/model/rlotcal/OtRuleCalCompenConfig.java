/*
 * How an overtime rule compensates: the items the overtime left after the deduction is booked to
 * (subPrjSet), the deduction setting, the round rule applied before the result (0 or null: none)
 * and the items the rounded overtime is booked to (resultPrjSet).
 */
package kd.wtc.wtes.business.model.rlotcal;

import java.io.Serializable;
import java.util.Collection;

import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;

public class OtRuleCalCompenConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Collection<Long> subPrjSet;
    private final TimeSeqAvailableBo<OtSubConfig> otSubConfig;
    private final Long bfroundingRule;
    private final Collection<Long> resultPrjSet;

    public OtRuleCalCompenConfig(Collection<Long> subPrjSet, TimeSeqAvailableBo<OtSubConfig> otSubConfig, Long bfroundingRule,
                                 Collection<Long> resultPrjSet) {
        this.subPrjSet = subPrjSet;
        this.otSubConfig = otSubConfig;
        this.bfroundingRule = bfroundingRule;
        this.resultPrjSet = resultPrjSet;
    }

    public Collection<Long> getSubPrjSet() {
        return subPrjSet;
    }

    /** The deduction setting's versions, or null when the rule deducts nothing. */
    public TimeSeqAvailableBo<OtSubConfig> getOtSubConfig() {
        return otSubConfig;
    }

    public Long getBfroundingRule() {
        return bfroundingRule;
    }

    public Collection<Long> getResultPrjSet() {
        return resultPrjSet;
    }
}
