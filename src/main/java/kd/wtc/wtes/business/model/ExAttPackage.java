/*
 * One version of the exception plan an attendance file carries; whether the plan's rules come
 * from the rule engine.
 */
package kd.wtc.wtes.business.model;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class ExAttPackage extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private final boolean ruleEngine;

    public ExAttPackage(TimeSeqInfo timeSeqInfo, boolean ruleEngine) {
        super(timeSeqInfo);
        this.ruleEngine = ruleEngine;
    }

    public boolean isRuleEngine() {
        return ruleEngine;
    }
}
