/*
 * Loads the punch-card tag scheme versions valid from the day before the request start to the
 * day after its end (the raw time buckets of a day look at its neighbour days), grouped by bid
 * into PunchCardTagData under PUNCH_CARD_TAG.
 */
package kd.wtc.wtes.business.init;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.rlra.PunchCardTagData;
import kd.wtc.wtes.business.model.rlra.PunchCardTagEntity;
import kd.wtc.wtes.business.service.IPunchCardTagService;
import kd.wtc.wtes.business.service.impl.PunchCardTagServiceImpl;

public class TieInitializerPunchCardTag implements TieParamInitializer {

    public static final String CATEGORY = "PUNCH_CARD_TAG";

    private final IPunchCardTagService punchCardTagService;

    public TieInitializerPunchCardTag() {
        this(new PunchCardTagServiceImpl());
    }

    public TieInitializerPunchCardTag(IPunchCardTagService punchCardTagService) {
        this.punchCardTagService = punchCardTagService;
    }

    @Override
    public InitParamResult init(InitParam initRequest) {
        List<PunchCardTagEntity> versions = punchCardTagService.listValidHisVersionsInRangeDate(
                initRequest.getStartDate().minusDays(1), initRequest.getEndDate().plusDays(1));
        Map<Long, List<PunchCardTagEntity>> bo2His = versions.stream().collect(Collectors.groupingBy(TimeSeqVersion::getBid));
        List<TimeSeqBo<PunchCardTagEntity>> bos = new ArrayList<>(bo2His.size());
        for (List<PunchCardTagEntity> his : bo2His.values()) {
            bos.add(his.get(0).hasTimeSeqInfo() ? TimeSeqBo.ofMultiTimeSeq(his) : TimeSeqBo.ofNonTimeSeq(his.get(0)));
        }
        return InitParamResult.success(PunchCardTagData.of(bos));
    }

    @Override
    public String category() {
        return CATEGORY;
    }
}
