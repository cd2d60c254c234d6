/*
 * Deletes stored count message records of the wtte_countmsgrecord entity through one shared
 * HRBaseServiceHelper. Records are deleted in one of two ways: from an error date onward for one
 * person or archive file, or over each subject's actual calculation range inside a transaction.
 * The report node name it returns labels its timing span, and it also names the service in any
 * failure that DataPackageStoreExecutor reports.
 */
package kd.wtc.wtes.business.storage;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.wtes.common.calreport.CalcReportConstantsEnum;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.util.WtesHRBaseTimeWatchUtil;

/**
 * 统计项存档
 */
public class CountMsgRecordSaveServiceImplNew implements IDataPackageStoreService {
    private static final Log LOG = LogFactory.getLog(CountMsgRecordSaveServiceImplNew.class);
    /**
     * Shared by every instance; built by WtesHRBaseTimeWatchUtil under a name joined from this
     * class name and the entity key.
     */
    private static HRBaseServiceHelper countMsgRecordService = WtesHRBaseTimeWatchUtil.create(
            CountMsgRecordSaveServiceImplNew.class.getName() + ".wtte_countmsgrecord", "wtte_countmsgrecord");

    @Override
    public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
    }


    @Override
    @Deprecated
    public void deleteRecoredAfterErrorDate(Long attPersonId, Date errorDate) {
        // The filter matches the attperson field and assigndate from errorDate on; a null filter
        // means there is nothing to delete, so no delete runs.
        QFilter qFilter = StorageUtil.generalErrorDateSql(attPersonId, errorDate, "attperson", "assigndate");
        // 从errorDate开始清除
        if (qFilter != null) {
            countMsgRecordService.deleteByFilter(new QFilter[]{qFilter});
        }
    }

    @Override
    public void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate) {
        // Same as above, but keyed on the attfileid field instead of attperson.
        QFilter qFilter = StorageUtil.generalErrorDateSql(attFileBoId, errorDate, "attfileid", "assigndate");
        // 从errorDate开始清除
        if (qFilter != null) {
            countMsgRecordService.deleteByFilter(new QFilter[]{qFilter});
        }
    }

    @Override
    public String getServiceReportNodeName() {
        return CalcReportConstantsEnum.COUNTMSGRECORD_STORE_TIME.loadKDString();
    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, String version) {

    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects,
                               Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
        // 按实际计算范围清除，出错时回滚
        QFilter[] filters = StorageUtil.transferClearQFilter(attSubjects, "attfileid", "assigndate", actualCalScopeMap);
        // One delete runs per filter, all under TX.required; on failure the transaction is marked
        // for rollback and the exception is rethrown to the caller.
        if (filters != null) {
            TXHandle tx = TX.required();
            try {
                for (QFilter filter : filters) {
                    countMsgRecordService.deleteByFilter(new QFilter[]{filter});
                }
            } catch (Exception ex) {
                tx.markRollback();
                throw ex;
            } finally {
                tx.close();
            }
        }
    }
}
