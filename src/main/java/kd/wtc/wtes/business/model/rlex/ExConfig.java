/*
 * One version of an exception configuration (wtp_exconfig): its id, which keys its data range in
 * DATE_RANGE, and its limiting conditions as the JSON of an AccessDto.
 */
package kd.wtc.wtes.business.model.rlex;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class ExConfig extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private final String conditions;

    public ExConfig(TimeSeqInfo timeSeqInfo, String conditions) {
        super(timeSeqInfo);
        this.conditions = conditions;
    }

    public String getConditions() {
        return conditions;
    }
}
