/*
 * A quota scheme: either it names its quota rule (a time sequence of rule versions) or it lets the
 * rule engine pick the rule.
 */
package kd.wtc.wtes.business.model.rlqt;

import kd.wtc.wtbs.business.Entity;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * description: 额度方案
 */
public class QTScheme extends Entity {

    private static final long serialVersionUID = 1L;

    private final boolean ruleEngine;

    private final TimeSeqBo<QTRule> qtRule;

    public QTScheme(long id, String number, boolean ruleEngine, TimeSeqBo<QTRule> qtRule) {
        super(id, number);
        this.ruleEngine = ruleEngine;
        this.qtRule = qtRule;
    }

    public boolean isRuleEngine() {
        return ruleEngine;
    }

    public TimeSeqBo<QTRule> getQtRule() {
        return qtRule;
    }
}
