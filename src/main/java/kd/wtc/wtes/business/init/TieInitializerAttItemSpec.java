/*
 * Loads attendance calculation item specs (AttItemSpec) for a date range and groups them into
 * time-sequenced business objects wrapped in AttItemSpecData. The range is the request range,
 * widened to cover the earliest and latest accounting attendance periods in the ATT_PERIOD table.
 * Loaded versions are grouped by business ID. Each group becomes either a multi-version time
 * sequence or a single non-time-sequence object. Groups that fail to convert are left out, and
 * their IDs produce a partial result with a WARNING message.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.service.AttItemSpecServiceImpl;
import kd.wtc.wtes.business.service.IAttItemSpecService;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 考勤核算项初始化
 */
public class TieInitializerAttItemSpec implements TieParamInitializer {
    /**
     * The loader is replaceable through the constructor or the setter, and getAttItemSpecMap is
     * the only place it is read.
     */
    protected IAttItemSpecService attItemSpecService;

    public TieInitializerAttItemSpec(IAttItemSpecService attItemSpecService) {
        this.attItemSpecService = attItemSpecService;
    }

    public TieInitializerAttItemSpec() {
        this.attItemSpecService = new AttItemSpecServiceImpl();
    }

    @Override
    public InitParamResult init(InitParam initRequest) {
        // Collects the business IDs whose conversion threw. Any entry downgrades the result from
        // success to partial.
        List<Long> warnInfoList = new LinkedList<>();
        Map<Long, List<AttItemSpec>> bo2His = getAttItemSpecMap(initRequest);
        List<TimeSeqBo<AttItemSpec>> attItemSpecsBo = listTimeSeqBo(bo2His, warnInfoList);
        // AttItemSpecData is built from the groups that converted, even when some failed.
        AttItemSpecData attItemSpecData = AttItemSpecData.of(attItemSpecsBo);
        if (CollectionUtils.isNotEmpty(warnInfoList)) {
            String warnInfo = getWarnInfo(warnInfoList);
            return InitParamResult.partial(attItemSpecData, new TieMessageStd(TieMsgLevel.WARNING, warnInfo));
        }
        return InitParamResult.success(attItemSpecData);
    }

    @Override
    public String category() {
        return "ATT_ITEM_SPEC";
    }

    public void setAttItemSpecService(IAttItemSpecService attItemSpecService) {
        this.attItemSpecService = attItemSpecService;
    }

    /**
     * The ATT_PERIOD entry is required here. The range only ever widens: for example, a request
     * from day 10 to day 20 with periods from day 1 to day 31 loads versions valid anywhere from
     * day 1 to day 31.
     */
    private Map<Long, List<AttItemSpec>> getAttItemSpecMap(InitParam initRequest) {
        //考勤期间需要全量加载（所有核算周期具有核算项版本的方案）
        AttPeriodTable attPeriodTable = (AttPeriodTable) initRequest.getInitParams().get("ATT_PERIOD");
        LocalDate startDate = initRequest.getStartDate();
        Optional<PerAttPeriod> optionalMin = attPeriodTable.getAccountMinAttPeriodBeginDate();
        // Without a minimum period the request start date is kept.
        if (optionalMin.isPresent()){
            LocalDate perBeginDate = WTCDateUtils.toLocalDate(optionalMin.get().getPerAttBeginDate());
            if (perBeginDate.isBefore(startDate)){
                startDate = perBeginDate;
            }
        }
        LocalDate endDate = initRequest.getEndDate();
        Optional<PerAttPeriod> optionalMax = attPeriodTable.getAccountMaxAttPeriodEndDate();
        // Without a maximum period the request end date is kept.
        if (optionalMax.isPresent()){
            LocalDate perEndDate = WTCDateUtils.toLocalDate(optionalMax.get().getPerAttEndDate());
            if (perEndDate.isAfter(endDate)){
                endDate = perEndDate;
            }
        }
        List<AttItemSpec> attItemSpecs = attItemSpecService.listValidHisVersionsInRangeDate(startDate, endDate);
        // An empty load gives an empty map, so init returns success with empty data and no
        // warning.
        if (attItemSpecs.isEmpty()) {
            return Collections.emptyMap();
        }
        // Versions are grouped by business ID, so each map entry holds the whole history of one
        // item spec.
        return attItemSpecs.stream().collect(Collectors.groupingBy(TimeSeqVersion::getBid));
    }

    private List<TimeSeqBo<AttItemSpec>> listTimeSeqBo(Map<Long, List<AttItemSpec>> bo2His, List<Long> warnInfoList) {
        List<TimeSeqBo<AttItemSpec>> attItemSpecsBo = new ArrayList<>(bo2His.size());
        bo2His.forEach((bid, attItemSpecs) -> {
            try {
                // Only the first version decides the mode. hasTimeSeqInfo on it chooses between
                // building a time sequence from all versions and wrapping just that one version.
                AttItemSpec attItemSpec = attItemSpecs.get(0);
                TimeSeqBo<AttItemSpec> timeSeqBo = attItemSpec.hasTimeSeqInfo() ? TimeSeqBo.ofMultiTimeSeq(attItemSpecs) : TimeSeqBo.ofNonTimeSeq(attItemSpec);
                attItemSpecsBo.add(timeSeqBo);
            } catch (Exception e) {
                // A failing group is skipped rather than aborting init, and only its bid is
                // recorded.
                warnInfoList.add(bid);
            }
        });
        return attItemSpecsBo;
    }

    /**
     * For failed bids 5 and 7 the message is "attItemSpec happen exception, key:[5,7]".
     */
    private String getWarnInfo(List<Long> warnInfoList) {
        return new StringBuilder("attItemSpec happen exception, key:[")
                .append(StringUtils.join(warnInfoList, ",")).append("]").toString();
    }
}
