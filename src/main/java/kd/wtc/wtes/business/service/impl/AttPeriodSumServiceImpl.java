/*
 * Store service of the attendance period totals. The batch store skips it: the totals are summed
 * once after all lines have been stored.
 */
package kd.wtc.wtes.business.service.impl;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

public class AttPeriodSumServiceImpl implements IDataPackageStoreService {

    @Override
    public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
    }

    @Override
    public void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate) {
    }

    @Override
    public String getServiceReportNodeName() {
        return "AttPeriodSum";
    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, String version) {
    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
    }
}
