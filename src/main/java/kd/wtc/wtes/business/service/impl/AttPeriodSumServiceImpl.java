/*
 * Store service of the attendance period totals. The batch store skips it: once all lines of a run
 * are stored, sumAfterRun adds up the stored item values of each finished person by attendance
 * period (AttPeriodSummaryServiceImpl) and replaces that period's earlier totals
 * (wtctd_atttotalbase) and details (wtctd_atttotaldetail).
 */
package kd.wtc.wtes.business.service.impl;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtes.business.attperiod.AttPeriodSummaryRequest;
import kd.wtc.wtes.business.attperiod.AttPeriodSummaryServiceImpl;
import kd.wtc.wtes.business.attperiod.chain.TieAttPeriodContextStd;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.model.AttPeriodSpliteModel;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

public class AttPeriodSumServiceImpl implements IDataPackageStoreService {

    static final String TOTAL = "wtctd_atttotalbase";
    static final String DETAIL = "wtctd_atttotaldetail";

    private final HRBaseServiceHelper totalHelper = new HRBaseServiceHelper(TOTAL);
    private final HRBaseServiceHelper detailHelper = new HRBaseServiceHelper(DETAIL);

    /**
     * Left empty on purpose: totals are not written per batch but computed by sumAfterRun from
     * rows already stored in wtdtd_attincrdecr.
     */
    @Override
    public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
    }

    /**
     * Sums the finished subjects' stored values by their periods in the run's range.
     */
    public void sumAfterRun(TieRequest request, List<AttSubject> attSubjects, Map<String, Object> initParams) {
        // The period table arrives through initParams under ATT_PERIOD; without it, or with no
        // subjects, nothing is summed and no earlier totals are deleted.
        AttPeriodTable attPeriodTable = (AttPeriodTable) initParams.get("ATT_PERIOD");
        if (attSubjects.isEmpty() || attPeriodTable == null) {
            return;
        }
        List<AttPeriodSummaryRequest> requests = new ArrayList<>();
        List<DynamicObject> records = new ArrayList<>();
        // A linked set so a period shared by several subjects is listed once, in first-seen order;
        // it later becomes the delete filter.
        Set<String> periodIds = new LinkedHashSet<>();
        for (AttSubject attSubject : attSubjects) {
            List<PerAttPeriod> periods = attPeriodTable.getPerAttPeriod(attSubject.getAttPersonId(), attSubject.getStartDate(), attSubject.getEndDate());
            // The subject's attendance file BoIds go into its request to limit which files the
            // summary covers.
            Set<Long> fileBoIds = attSubject.getAttFileBos().stream().map(AttSubject.AttFileBo::getAttFileBoid).collect(Collectors.toSet());
            for (PerAttPeriod period : periods) {
                periodIds.add(period.getId());
                // Every stored value of each period is loaded up front and later handed to the
                // summary context through the supplier.
                records.addAll(periodRecords(attSubject.getAttPersonId(), period));
            }
            // One request per subject, even when the table returned no periods for it; such a
            // request carries an empty period list.
            requests.add(new AttPeriodSummaryRequest(attSubject.getAttPersonId(),
                    periods.stream().map(PerAttPeriod::getId).collect(Collectors.toList()), fileBoIds));
        }
        // No subject has a period, so there is nothing to sum or replace.
        if (periodIds.isEmpty()) {
            return;
        }
        // The context's supplier returns the records gathered above, so sumBatch works on those
        // in-memory rows; the last argument is an empty list.
        AttPeriodSpliteModel model = new AttPeriodSummaryServiceImpl().sumBatch(
                new TieAttPeriodContextStd(request.getVersion(), request.getZoneId(), initParams, () -> records),
                requests, Collections.emptyList());
        // Earlier totals of these periods are deleted before saving, so a rerun replaces them
        // instead of adding duplicates; this also happens when the model is null, leaving those
        // periods without totals.
        deleteTotals(new QFilter("perattperiodid", "in", periodIds));
        if (model != null) {
            totalHelper.save(model.getMainDynamicObjects());
            detailHelper.save(model.getDetailDynamicObjects());
        }
    }

    /**
     * The person's stored values over the period, each under the period it belongs to.
     */
    private List<DynamicObject> periodRecords(long attPersonId, PerAttPeriod period) {
        // Rows of the person whose owndate lies within the period, both ends inclusive.
        DynamicObject[] rows = new HRBaseServiceHelper("wtdtd_attincrdecr").query("attitemid,attitemvid,valuelong",
                new QFilter[]{new QFilter("personid", "=", attPersonId)
                        .and(new QFilter("owndate", ">=", period.getPerAttBeginDate()))
                        .and(new QFilter("owndate", "<=", period.getPerAttEndDate()))});
        List<DynamicObject> records = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            // Each row is rebuilt as a record whose attmain holds the period id under
            // attperattperiodid, so every value stays tagged with the period it was loaded for.
            DynamicObject record = new DynamicObject();
            DynamicObject attMain = new DynamicObject();
            attMain.set("attperattperiodid", period.getId());
            record.set("attmain", attMain);
            record.set("attitemid", row.getLong("attitemid"));
            record.set("attitemvid", row.getLong("attitemvid"));
            record.set("valuelong", row.getBigDecimal("valuelong"));
            records.add(record);
        }
        return records;
    }

    /**
     * Removes the totals matching the filter together with their detail rows; details are deleted
     * first, selected by their attmain parent id.
     */
    private void deleteTotals(QFilter totalFilter) {
        DynamicObject[] totals = totalHelper.query("id", new QFilter[]{totalFilter});
        // Nothing matched, so no delete is issued with an empty id list.
        if (totals.length == 0) {
            return;
        }
        List<Object> ids = new ArrayList<>(totals.length);
        for (DynamicObject total : totals) {
            ids.add(total.getPkValue());
        }
        detailHelper.deleteByFilter(new QFilter[]{new QFilter("attmain", "in", ids)});
        totalHelper.deleteByFilter(new QFilter[]{new QFilter("id", "in", ids)});
    }

    @Override
    public void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate) {
        if (attFileBoId != null && errorDate != null) {
            // Removes the file's totals whose period ends on or after the error date, along with
            // their details; a null argument deletes nothing.
            deleteTotals(new QFilter("attfilebo", "=", attFileBoId).and(new QFilter("perattenddate", ">=", errorDate)));
        }
    }

    @Override
    public String getServiceReportNodeName() {
        return "AttPeriodSumServiceImpl";
    }

    /**
     * Cleaning before a recalculation does nothing here; the totals of recalculated periods are
     * replaced in sumAfterRun instead.
     */
    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, String version) {
    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
    }
}
