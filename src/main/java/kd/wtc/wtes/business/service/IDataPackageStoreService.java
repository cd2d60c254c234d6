/*
 * One kind of stored result of a run: it writes the batches of data packages, cleans the rows of a
 * recalculated range first, and deletes rows after an error date.
 */
package kd.wtc.wtes.business.service;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

public interface IDataPackageStoreService {

    void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList);

    default void deleteRecoredAfterErrorDate(Long attPersonId, Date errorDate) {
    }

    void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate);

    String getServiceReportNodeName();

    void doCalDataClean(List<AttSubject> attSubjects, String version);

    void doCalDataClean(List<AttSubject> attSubjects, Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap);
}
