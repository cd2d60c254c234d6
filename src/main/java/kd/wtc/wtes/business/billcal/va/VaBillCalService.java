/*
 * The leave (VA) bill calculation the quota run and the incremental quota use, through leave-bill
 * accounting. calBillDeductionBatch runs BillAccountingService over the request's attendance files
 * (personInfos: file BoId -> person) and date range, and gives the accounted bills (only the named
 * ones when the request names bill ids) with, per attendance file, why its bills failed.
 * calBillAugmentation does the same for one audited bill on its person, file and days (nothing
 * when the bill is not audited). parseResults is the bill accounting side: it adds a
 * person's date of leave results (the records a leave rule made, without the rounding difference
 * item) to the bills of the leave entries they came from, in the result map it is given; a bill
 * first met there starts from its entries with zero time. A result made from several entries is
 * shared by their time buckets' seconds.
 */
package kd.wtc.wtes.business.billcal.va;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtbs.common.deduction.BillCalResult;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.enums.overwork.OverworkAttendanceEnum;
import kd.wtc.wtes.business.bill.BillAccountingDaily;
import kd.wtc.wtes.business.bill.BillAccountingRequest;
import kd.wtc.wtes.business.bill.BillAccountingResult;
import kd.wtc.wtes.business.bill.BillAccountingService;
import kd.wtc.wtes.business.billcal.IBillCalService;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;
import kd.wtc.wtes.business.model.rlva.VaCalculateRule;
import kd.wtc.wtes.business.quota.init.TieInitCycleSetForQuota;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;
import kd.wtc.wtes.common.constants.TimeConstants;

public class VaBillCalService implements IBillCalService<BillApply> {

    private static final Log LOG = LogFactory.getLog(VaBillCalService.class);

    /** The stage parseResults accounts for: bill accounting. */
    public static final String ACCOUNT_STAGE_BILL = "BILL_ACCOUNTING";

    /**
     * Columns read from wtabm_vaapply by calBillAugmentation. The file and person are then read
     * through their ids as attfile.id and personid.id.
     */
    private static final String FIELDS = "id,personid,attfile,startdate,enddate";

    /**
     * Builds one plain subject per attendance file, each covering the whole request range with 0L
     * as the third argument. It then runs bill accounting once for all files and filters the
     * accounted bills by the request's bill ids.
     */
    @Override
    public BillCalResult<BillApply> calBillDeductionBatch(QuotaCalBatchReq req) {
        BillCalResult<BillApply> result = new BillCalResult<>();
        // An empty or null personInfos returns an empty result without running any accounting.
        if (WTCCollections.isEmpty(req.getPersonInfos())) {
            return result;
        }
        List<AttPlainSubject> files = new ArrayList<>(req.getPersonInfos().size());
        req.getPersonInfos().forEach((attFileBoId, personId) ->
                files.add(new AttPlainSubject(personId, attFileBoId, 0L, req.getStartDate(), req.getEndDate())));
        BillAccountingRequest request = new BillAccountingRequest();
        // The set removes a person who owns several files while keeping first-seen order. For
        // example, files 11 and 12 both of person 5 give the person list [5] but two subjects.
        request.setAttPersonIds(new ArrayList<>(new LinkedHashSet<>(req.getPersonInfos().values())));
        request.setAttPlainSubject(files);
        request.setStartDate(req.getStartDate());
        request.setEndDate(req.getEndDate());
        request.setPlanId(req.getTiePlanId());
        // Bill ids are passed only when some are given; an empty list leaves the accounting
        // unrestricted.
        if (WTCCollections.isNotEmpty(req.getBillIds())) {
            request.setBillIds(req.getBillIds());
        }
        // The quota request is passed along with the accounting request, and the result carries
        // the accounted bills by id and the per-file errors.
        BillAccountingResult accounted = new BillAccountingService().submit(request, req);
        List<BillApply> bills = new ArrayList<>();
        for (BillApply bill : accounted.getBillApplyResMap().values()) {
            // With bill ids given, only bills whose id is among them are kept. Without bill ids,
            // every accounted bill is returned.
            if (WTCCollections.isEmpty(req.getBillIds()) || req.getBillIds().contains(bill.getId())) {
                bills.add(bill);
            }
        }
        result.setCalcBillApplies(bills);
        // The error map is keyed by attendance file BoId and is copied into the result's own fail
        // map.
        result.getFailAttFileMap().putAll(accounted.getErrorMsgMap());
        if (req.isLoggingProcess()) {
            LOG.info("VaBillCalService calculated {} bills, failed files {}", bills.size(), result.getFailAttFileMap());
        }
        return result;
    }

    @Override
    public List<BillApply> calBillAugmentation(BillApply bill) {
        // Only rows with billstatus C match. A bill id that is not found, or a bill in another
        // status, yields an empty list.
        DynamicObject[] rows = new HRBaseServiceHelper("wtabm_vaapply").query(FIELDS,
                new QFilter("id", "=", bill.getId()).and("billstatus", "=", "C").toArray());
        if (rows.length == 0) {
            return new ArrayList<>(0);
        }
        // Builds a request limited to this one bill, covering the bill row's own file, person, and
        // start to end dates.
        QuotaCalBatchReq req = new QuotaCalBatchReq()
                .setBillIds(Collections.singletonList(bill.getId()))
                .setLoggingProcess(bill.isLoggingProcess())
                .setPersonInfos(Collections.singletonMap(rows[0].getLong("attfile.id"), rows[0].getLong("personid.id")))
                .setStartDate(WTCDateUtils.toLocalDate(rows[0].getDate("startdate")))
                .setEndDate(WTCDateUtils.toLocalDate(rows[0].getDate("enddate")));
        List<BillApply> result = calBillDeductionBatch(req).getCalcBillApplies();
        // The accounted bills take the org id, bill type and logging flag from the bill that was
        // passed in.
        for (BillApply calculated : result) {
            calculated.setOrgId(bill.getOrgId());
            calculated.setBillType(bill.getBillType());
            calculated.setLoggingProcess(bill.isLoggingProcess());
        }
        return result;
    }

    public String getAccountStage() {
        return ACCOUNT_STAGE_BILL;
    }

    /**
     * For each record a leave rule produced, walks the node's parents back to the time buckets
     * tagged with a leave entry. It splits the record's days and seconds among those entries by
     * bucket seconds and adds each part to the matching entry of the bill in resMap. A bill is
     * created with zero time the first time it is met. The same map is returned.
     */
    public Map<Long, BillApply> parseResults(TieRequest request, List<Long> billIds, BillAccountingDaily daily, String accountStage,
                                             Map<String, Object> initParams, Map<Long, BillApply> resMap) {
        AttBillTimeBucketData buckets = initParams == null ? null : (AttBillTimeBucketData) initParams.get("BILL_TIME_BUCKET");
        // If there is no BILL_TIME_BUCKET data, no map, no daily, or no records, resMap is
        // returned unchanged, even when it is null.
        if (buckets == null || resMap == null || daily == null || WTCCollections.isEmpty(daily.getAttRecordModels())) {
            return resMap;
        }
        for (AttRecordModel record : daily.getAttRecordModels()) {
            AttItemInstance instance = record.getAttItemInstance();
            // Skips records that have no item instance or node, nodes no leave rule was matched
            // to, and the rounding difference item.
            if (instance == null || record.getDataNode() == null || record.getDataNode().getMatchedRule(VaCalculateRule.class) == null
                    || instance.getAttItemSpec() != null && instance.getAttItemSpec().getBid() == OverworkAttendanceEnum.VA_ROUNDED_DIFF.getBid()) {
                continue;
            }
            Map<Long, BigDecimal> entrySeconds = new LinkedHashMap<>(4);
            // The identity set stops a parent shared by several paths from being visited twice,
            // which would double its seconds.
            collectVaEntries(record.getDataNode(), entrySeconds, Collections.newSetFromMap(new IdentityHashMap<>()));
            // The sum of all found entries' seconds; it is the denominator in share.
            BigDecimal total = entrySeconds.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal day = instance.getDay() == null ? BigDecimal.ZERO : instance.getDay();
            BigDecimal seconds = instance.getSecondDecimal() == null ? BigDecimal.ZERO : instance.getSecondDecimal();
            for (Map.Entry<Long, BigDecimal> entrySecond : entrySeconds.entrySet()) {
                // The key is a leave-entry id. It is used both to look up the bucket and, below,
                // to find the entry's position on the bill.
                AttBillTimeBucket bucket = buckets.getBillTimeBucketById(entrySecond.getKey());
                if (bucket == null || bucket.getBillDyn() == null
                        || WTCCollections.isNotEmpty(billIds) && !billIds.contains(bucket.getBillId())) {
                    continue;
                }
                // The entry's position in the stored entryentity collection, used below as the
                // index into the BillApply's entries. An entry id that is not on the bill is
                // skipped.
                int index = entryIndex(bucket.getBillDyn(), entrySecond.getKey());
                if (index < 0) {
                    continue;
                }
                // For example, a record of 1 day and 28800 seconds from entries A (7200 s) and B
                // (21600 s) gives A 0.25 day and 7200 s (2 hours), and B 0.75 day and 6 hours.
                BigDecimal dayPart = share(day, entrySecond.getValue(), total, entrySeconds.size());
                // Seconds are shared to six decimals and then turned into hours to four decimals,
                // rounding half up.
                BigDecimal hourPart = share(seconds, entrySecond.getValue(), total, entrySeconds.size()).divide(TimeConstants.SECOND_OF_ONE_HOUR_DECIMAL, 4, RoundingMode.HALF_UP);
                // Creating the bill and adding to its entry happen under one lock on resMap.
                // Concurrent calls sharing the map must therefore lock the same object to avoid
                // lost additions or a bill being created twice.
                synchronized (resMap) {
                    BillApply bill = resMap.computeIfAbsent(bucket.getBillId(), id -> zeroTimeBill(bucket.getBillDyn()));
                    BillApplyEntry entry = bill.getEntryEntities().get(index);
                    // stripTrailingZeros keeps sums such as 2.0000 as 2, so the scale of stored
                    // amounts follows their value.
                    entry.setVaTimeDay(entry.getVaTimeDay().add(dayPart).stripTrailingZeros());
                    entry.setVaTimeHour(entry.getVaTimeHour().add(hourPart).stripTrailingZeros());
                }
            }
        }
        // When debug is on, daily's data package must be non-null.
        if (LOG.isDebugEnabled()) {
            LOG.debug("VaBillCalService.parseResults stage={}, person={}, date={}, bills={}", accountStage,
                    daily.getDataPackage().getAttPersonId(), daily.getDataPackage().getChainDate(), resMap.keySet());
        }
        return resMap;
    }

    /** The leave entries (ids) the node was made from, with their time buckets' seconds. */
    private static void collectVaEntries(TieDataNodeStd node, Map<Long, BigDecimal> entrySeconds, Set<TieDataNodeStd> seen) {
        // A node already visited is skipped, so each bucket's seconds count once per record.
        if (!seen.add(node)) {
            return;
        }
        // A time bucket tagged with a leave entry ends the walk on that branch; its own parents
        // are not searched.
        if (node instanceof TimeBucketStd && ((TimeBucketStd) node).getAttendanceBillTag() != null
                && ((TimeBucketStd) node).getAttendanceBillTag().getVaBillEntryId() != 0L) {
            // merge adds up the seconds when several buckets carry the same entry id.
            entrySeconds.merge(((TimeBucketStd) node).getAttendanceBillTag().getVaBillEntryId(),
                    BigDecimal.valueOf(((TimeBucketStd) node).getDurationOfSecond()), BigDecimal::add);
            return;
        }
        for (TieDataNodeStd parent : node.getParentDataNodes()) {
            collectVaEntries(parent, entrySeconds, seen);
        }
    }

    /**
     * A single entry takes the whole value unrounded. When the total is zero, the value is split
     * evenly, so 1 day among 3 entries gives 0.333333 each. Otherwise the share is value times
     * part over total, to six places.
     */
    private static BigDecimal share(BigDecimal value, BigDecimal part, BigDecimal total, int parts) {
        if (parts == 1) {
            return value;
        }
        return total.signum() == 0 ? value.divide(BigDecimal.valueOf(parts), 6, RoundingMode.HALF_UP)
                : value.multiply(part).divide(total, 6, RoundingMode.HALF_UP);
    }

    /**
     * A linear scan of the stored entries by id, returning -1 when none matches.
     */
    private static int entryIndex(DynamicObject bill, long entryId) {
        DynamicObjectCollection entries = bill.getDynamicObjectCollection("entryentity");
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getLong("id") == entryId) {
                return i;
            }
        }
        return -1;
    }

    /** The bill with every entry at zero leave time. */
    private static BillApply zeroTimeBill(DynamicObject billDyn) {
        // Entries start at zero so that only the parts parseResults adds are counted.
        BillApply bill = TieInitCycleSetForQuota.generateBillApply(billDyn);
        for (BillApplyEntry entry : bill.getEntryEntities()) {
            entry.setVaTimeDay(BigDecimal.ZERO);
            entry.setVaTimeHour(BigDecimal.ZERO);
        }
        return bill;
    }
}
