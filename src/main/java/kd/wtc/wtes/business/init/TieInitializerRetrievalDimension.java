/*
 * Builds the retrieval rule match dimensions for the request in two passes and returns them in a
 * TieRetrievalDimensions. The first pass makes one daily dimension for each day in the request
 * range and each attendance file sequence that has a version valid that day. The second pass adds
 * one period dimension for each attendance period of each file, dated at the period's end. Both
 * passes read the ATT_FILE param and the second also reads ATT_PERIOD, so both must already be
 * initialized.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.retrieval.TieRetrievalDimensions;

/**
 * 用于初始化检索维度的相关参数
 */
public class TieInitializerRetrievalDimension implements TieParamInitializer {

    @Override
    public InitParamResult init(final InitParam initRequest) throws TieParamInitException {

        Map<String, Object> initParams = initRequest.getInitParams();
        AttFileCabinet attFileCabinet = (AttFileCabinet) initParams.get("ATT_FILE");
        // The map key is also passed to getPerAttPeriodList below, so this map and the period
        // table share the same key.
        Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap = attFileCabinet.getAttFileTimeSeqBoMap();

        List<RetrievalRuleMatchDimension> dimensions = new ArrayList<>();

        /*
         * 根据请求的日期范围和人员考勤档案列表确认检索维度(单日维度)
         */
        LocalDate startDate = initRequest.getStartDate();
        // startDate is reused as the loop cursor and both bounds are inclusive. Example: a range
        // from the 1st to the 3rd runs three iterations; a start after the end adds no daily
        // dimensions.
        LocalDate endDate = initRequest.getEndDate();
        while (!startDate.isAfter(endDate)) {
            // The Date form is stored as each dimension's own date, while the version lookup still
            // uses the LocalDate.
            Date date = WTCDateUtils.toDate(startDate);
            for (Map.Entry<Long, List<TimeSeqBo<AttFileModel>>> entry : attFileTimeSeqBoMap.entrySet()) {
                List<TimeSeqBo<AttFileModel>> attFileTimeSeqBos = entry.getValue();
                if (WTCCollections.isEmpty(attFileTimeSeqBos)) {
                    continue;
                }
                for (TimeSeqBo<AttFileModel> attFileTimeSeqBo : attFileTimeSeqBos) {
                    // A sequence with no version covering the day is skipped, so days outside a
                    // file's validity add nothing.
                    AttFileModel version = attFileTimeSeqBo.getVersionByDate(startDate);
                    if (version == null) {
                        continue;
                    }
                    // Ids are copied from the version valid on that day, so a file whose version
                    // changes inside the range yields dimensions with different file ids on
                    // different days.
                    RetrievalRuleMatchDimension dimension = new RetrievalRuleMatchDimension();
                    dimension.setAttFileBoId(version.getBid());
                    dimension.setAttFileId(version.getId());
                    dimension.setEmployeeBoId(version.getEmployeeId());
                    dimension.setDepempBoId(version.getDepempBoid());
                    dimension.setPersonBoId(version.getPersonBoid());
                    dimension.setAttPersonId(version.getAttPersonId());
                    dimension.setOwnDate(date);
                    dimensions.add(dimension);
                }
            }
            startDate = startDate.plusDays(1);
        }

        /*
         * 根据人员考勤期间和人员考勤档案列表确认补充检索维度(期间维度)，归属日期取期间结束日期。
         */
        AttPeriodTable attPeriodTable = (AttPeriodTable) initParams.get("ATT_PERIOD");
        for (Map.Entry<Long, List<TimeSeqBo<AttFileModel>>> entry : attFileTimeSeqBoMap.entrySet()) {
            List<TimeSeqBo<AttFileModel>> attFileTimeSeqBos = entry.getValue();
            if (WTCCollections.isEmpty(attFileTimeSeqBos)) {
                continue;
            }
            // Every version of every sequence in this entry is indexed by version id so a period
            // can be matched to the exact version its fileId names; the capacity is twice the
            // sequence count.
            Map<Long, AttFileModel> attfileMap = new HashMap<>(attFileTimeSeqBos.size() * 2);
            for (TimeSeqBo<AttFileModel> attFileTimeSeqBo : attFileTimeSeqBos) {
                List<AttFileModel> versions = attFileTimeSeqBo.getVersions();
                if (versions == null) {
                    continue;
                }
                for (AttFileModel version : versions) {
                    attfileMap.put(version.getId(), version);
                }
            }
            // Periods are looked up by the same map key; an entry without periods adds no period
            // dimensions.
            List<PerAttPeriod> perAttPeriodList = attPeriodTable.getPerAttPeriodList(entry.getKey());
            if (WTCCollections.isEmpty(perAttPeriodList)) {
                continue;
            }
            for (PerAttPeriod perAttPeriod : perAttPeriodList) {
                if (perAttPeriod == null) {
                    continue;
                }
                Long fileId = perAttPeriod.getFileId();
                if (fileId == null) {
                    continue;
                }
                // Periods whose file id is not among this entry's versions are dropped.
                AttFileModel version = attfileMap.get(fileId);
                if (version == null) {
                    continue;
                }
                RetrievalRuleMatchDimension dimension = new RetrievalRuleMatchDimension();
                // The file boid comes from the period, while the employee, depemp, person and
                // attendance person ids come from the matched version.
                dimension.setAttFileBoId(perAttPeriod.getFileBoId());
                dimension.setAttFileId(fileId);
                dimension.setEmployeeBoId(version.getEmployeeId());
                dimension.setDepempBoId(version.getDepempBoid());
                dimension.setPersonBoId(version.getPersonBoid());
                dimension.setAttPersonId(version.getAttPersonId());
                // The own date is the period end date, whether or not that date falls inside the
                // request range.
                dimension.setOwnDate(perAttPeriod.getPerAttEndDate());
                dimensions.add(dimension);
            }
        }
        TieRetrievalDimensions tieDims = new TieRetrievalDimensions();
        // Daily dimensions come first and period dimensions follow, in list order; duplicates are
        // not removed here.
        tieDims.addRetrievalDimensions(dimensions);

        return InitParamResult.success(tieDims);
    }

    @Override
    public String category() {
        return "TIE_RETRIEVAL_DIMENSTION";
    }
}
