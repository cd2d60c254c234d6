/*
 * One version of the exception plan an attendance file carries; whether the plan's rules come
 * from the rule engine, and the plan's exception rule (no versions when none is set).
 */
package kd.wtc.wtes.business.model;

import java.util.Collections;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtes.business.model.rlex.ExRulePackage;

public class ExAttPackage extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private final boolean ruleEngine;
    private TimeSeqAvailableBo<ExRulePackage> exRule = TimeSeqAvailableBo.of(0L, Collections.<ExRulePackage>emptyList());

    public ExAttPackage(TimeSeqInfo timeSeqInfo, boolean ruleEngine) {
        super(timeSeqInfo);
        this.ruleEngine = ruleEngine;
    }

    public boolean isRuleEngine() {
        return ruleEngine;
    }

    public TimeSeqAvailableBo<ExRulePackage> getExRule() {
        return exRule;
    }
}
