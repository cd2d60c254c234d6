/*
 * Saves the day-level adjustment records produced by attendance record trimming, and deletes them
 * before recalculation. storeBatch uses setData to collect the trim results of every
 * AttRecordModel in every package into one collection of wtte_daymovedetail objects, then saves
 * them in a single call. Each record takes the package's own date as revisiondate, and
 * AttRecordTrimUtil.builtTrimDy fills in the remaining fields from the trim result. Every delete
 * adds the condition that revisionhisid.datastatus equals "1", so only adjustments whose linked
 * revision history has that status are removed.
 */
package kd.wtc.wtes.business.storage;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.wtes.common.calreport.CalcReportConstantsEnum;
import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.model.DataPackageInfo;
import kd.wtc.wtes.business.model.attrecordadjust.AttRecordAdjust;
import kd.wtc.wtes.business.model.attrecordadjust.AttRecordTrimResult;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.util.AttRecordTrimUtil;
import kd.wtc.wtes.business.util.WtesHRBaseTimeWatchUtil;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 集中入库时，针对考勤记录调整的结果，保存明细的调整记录
 */
public class AttRecordTrimDaySaveServiceImpl implements IDataPackageStoreService {
    private static HRBaseServiceHelper adjustRecordService = WtesHRBaseTimeWatchUtil.create(AttRecordTrimDaySaveServiceImpl.class.getName() + ".wtte_daymovedetail", "wtte_daymovedetail");
    /**
     * Entity metadata used by setData to create each adjustment DynamicObject.
     */
    public static MainEntityType adjustRecord = MetadataServiceHelper.getDataEntityType("wtte_daymovedetail");


    private void setData(List<AttRecordModel> list, DynamicObjectCollection adjustCollection, Long attPersonId, Date ownDate) {
        for (AttRecordModel model : list) {
            List<AttRecordTrimResult> attRecordTrimResultList = model.getAttRecordTrimResultList();
            if (CollectionUtils.isEmpty(attRecordTrimResultList)) {
                continue;
            }
            attRecordTrimResultList.forEach(attRecordTrimResult -> {
                // Null trim results, and results without an AttRecordAdjust, are skipped, so a
                // model may add fewer rows than it has results.
                if (attRecordTrimResult != null) {
                        DynamicObject adjustDyn = new DynamicObject(adjustRecord);
                        AttRecordAdjust attRecordAdjust = attRecordTrimResult.getAttRecordAdjust();
                        if (attRecordAdjust != null) {
                            adjustDyn.set("revisiondate", ownDate);
                            AttRecordTrimUtil.builtTrimDy(adjustDyn, attRecordTrimResult);
                            adjustCollection.add(adjustDyn);
                        }
                }
            });
        }


    }

    private void saveAdjustRecord(DynamicObjectCollection collection) {
        adjustRecordService.save(collection);
    }

    @Override
    public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
        // An empty batch returns before any save is attempted.
        if (recordAndPackageWrapperList.isEmpty()) {
            return;
        }
        DynamicObjectCollection adjustCollection = new DynamicObjectCollection();
        for (RecordAndPackageWrapper recordAndPackageWrapper : recordAndPackageWrapperList) {
            // package中的数据转成DynamicObjectCollection，保存调整记录
            DataPackageInfo packageInfo = recordAndPackageWrapper.getPackageInfo();
            Long attPersonId = packageInfo.getAttPersonId();
            Date ownDate = packageInfo.getOwnDate();
            setData(recordAndPackageWrapper.getList(), adjustCollection, attPersonId, ownDate);

        }
        // One save covers the adjustment rows of every package in the batch.
        saveAdjustRecord(adjustCollection);
    }

    @Override
    @Deprecated
    public void deleteRecoredAfterErrorDate(Long attPersonId, Date errorDate) {
        // Matches the person through attfilebase.attperson and the date through revisiondate.
        QFilter qFilter = StorageUtil.generalErrorDateSql(attPersonId, errorDate, "attfilebase.attperson", "revisiondate");
        if(qFilter != null) {
			qFilter.and(new QFilter("revisionhisid.datastatus", "=", "1"));
            adjustRecordService.deleteByFilter(new QFilter[]{qFilter});
        }
    }

    @Override
    public void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate) {
        // Same deletion as the person-based method, but keyed directly on attfilebase.
        QFilter qFilter = StorageUtil.generalErrorDateSql(attFileBoId, errorDate, "attfilebase", "revisiondate");
        if(qFilter != null) {
			qFilter.and(new QFilter("revisionhisid.datastatus", "=", "1"));
            adjustRecordService.deleteByFilter(new QFilter[]{qFilter});
        }
    }

	@Override
	public String getServiceReportNodeName() {
		return CalcReportConstantsEnum.ATTRECORDADJUST_STORE_TIME.loadKDString();
	}

	@Override
	public void doCalDataClean(List<AttSubject> attSubjects, String version) {
	}
    
    @Override
	public void doCalDataClean(List<AttSubject> attSubjects, Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
		// Filters are built on attfilebase and revisiondate from each subject's actual calculation
		// scope. Each filter is narrowed by the data status condition before its delete.
		QFilter[] filters = StorageUtil.transferClearQFilter(attSubjects, "attfilebase", "revisiondate", actualCalScopeMap);
		if (filters != null) {
			// All deletes run in one required transaction. An exception marks it for rollback
			// and is rethrown, and the close in finally ends the transaction either way.
			TXHandle tx = TX.required();
			try {
				for (QFilter filter : filters) {
					filter.and(new QFilter("revisionhisid.datastatus", "=", "1"));
					adjustRecordService.deleteByFilter(new QFilter[] { filter });
				}
			} catch (Exception e) {
				tx.markRollback();
				throw e;
			} finally {
				tx.close();
			}
		}
	}
    
}
