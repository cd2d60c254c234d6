/*
 * One version of a formula rule the rule engine may pick for a plan (wtp_formularule): the formula
 * configurations it applies.
 */
package kd.wtc.wtes.business.model.rlfm;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class FormulaRulePackage extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private final List<Long> formulaConfigIds;

    public FormulaRulePackage(TimeSeqInfo timeSeqInfo, List<Long> formulaConfigIds) {
        super(timeSeqInfo);
        this.formulaConfigIds = formulaConfigIds == null ? Collections.emptyList() : formulaConfigIds;
    }
}
