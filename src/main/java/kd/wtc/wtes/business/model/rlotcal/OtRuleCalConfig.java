/*
 * One version of an overtime calculation rule (entity wtp_otcalrule):
 * its compensation setting. A row holds subentry and resultentry (entry rows with an
 * attitem reference), roundrule (reference) and subconfig (a referenced row, see OtSubConfig)
 * besides the time-sequence fields.
 */
package kd.wtc.wtes.business.model.rlotcal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public class OtRuleCalConfig extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY = "wtp_otcalrule";

    private final OtRuleCalCompenConfig matchOtRuleCalCompenConfig;

    public OtRuleCalConfig(DynamicObject row) {
        super(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row));
        DynamicObject subConfig = row.getDynamicObject("subconfig");
        TimeSeqAvailableBo<OtSubConfig> subConfigBo = null;
        if (subConfig != null) {
            OtSubConfig config = new OtSubConfig(subConfig);
            subConfigBo = TimeSeqAvailableBo.of(config.getBid(), Collections.singletonList(config));
        }
        long roundRule = row.getLong("roundrule.id");
        matchOtRuleCalCompenConfig = new OtRuleCalCompenConfig(itemIds(row, "subentry"), subConfigBo,
                roundRule == 0L ? null : roundRule, itemIds(row, "resultentry"));
    }

    private static List<Long> itemIds(DynamicObject row, String entryName) {
        List<Long> ids = new ArrayList<>(2);
        for (DynamicObject entry : row.getDynamicObjectCollection(entryName)) {
            ids.add(entry.getLong("attitem.id"));
        }
        return ids;
    }

    public OtRuleCalCompenConfig getMatchOtRuleCalCompenConfig() {
        return matchOtRuleCalCompenConfig;
    }
}
