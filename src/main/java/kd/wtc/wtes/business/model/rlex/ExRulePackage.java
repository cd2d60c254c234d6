/*
 * One version of an exception rule: its configurations (each a time sequence of versions), in
 * rule order.
 */
package kd.wtc.wtes.business.model.rlex;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class ExRulePackage extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private final List<TimeSeqAvailableBo<ExConfig>> configList;

    public ExRulePackage(TimeSeqInfo timeSeqInfo, List<TimeSeqAvailableBo<ExConfig>> configList) {
        super(timeSeqInfo);
        this.configList = configList == null ? Collections.emptyList() : configList;
    }

    public List<TimeSeqAvailableBo<ExConfig>> getConfigList() {
        return configList;
    }
}
