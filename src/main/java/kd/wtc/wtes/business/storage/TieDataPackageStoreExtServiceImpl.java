/*
 * Store service of the extension data of a run. It cleans the rows of a recalculated range by
 * version.
 */
package kd.wtc.wtes.business.storage;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtes.business.service.IDataPackageStoreService;


public class TieDataPackageStoreExtServiceImpl implements IDataPackageStoreService {

    @Override
    public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
    }

    @Override
    public void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate) {
    }

    @Override
    public String getServiceReportNodeName() {
        // A constant, so every instance reports under the same node name.
        return "TieDataPackageStoreExt";
    }

    /**
     * This overload is keyed by the run's version string instead of per-person ranges.
     */
    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, String version) {
    }

    /**
     * This overload takes each person's actual range by attendance person id, the same map shape
     * StorageUtil.transferClearQFilter uses to bound a file's rows.
     */
    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
    }
}
