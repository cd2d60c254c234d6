/*
 * One version of a formula plan package imported by an attendance file: the ids of the formula
 * configurations the plan applies.
 */
package kd.wtc.wtes.business.model.rlfm;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class FormulaPlanPackage extends AbstractTimeSeqVersion {
    private static final long serialVersionUID = 1L;

    private final List<Long> formulaConfigIds;

    public FormulaPlanPackage(TimeSeqInfo timeSeqInfo, List<Long> formulaConfigIds) {
        super(timeSeqInfo);
        this.formulaConfigIds = formulaConfigIds == null ? Collections.emptyList() : formulaConfigIds;
    }

    public List<Long> getFormulaConfigIds() {
        return formulaConfigIds;
    }
}
