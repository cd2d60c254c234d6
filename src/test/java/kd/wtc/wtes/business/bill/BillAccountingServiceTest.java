package kd.wtc.wtes.business.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtbs.common.deduction.BillCalResult;
import kd.wtc.wtes.business.billcal.va.VaBillCalService;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;
import kd.wtc.wtes.business.core.datanode.TiePhaseDataResult;
import kd.wtc.wtes.business.core.scheme.TiePhaseIdentity;
import kd.wtc.wtes.business.core.scheme.TieSchemeIdentity;
import kd.wtc.wtes.business.drouter.BillAccountingDataPackageRouterFactory;
import kd.wtc.wtes.business.drouter.DataPackageRouter;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.rlra.AttendanceBillTag;
import kd.wtc.wtes.business.model.rlva.VaCalculateRule;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.DataPackageStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;
import kd.wtc.wtes.common.enums.TiePhaseRusultEnum;

/**
 * Leave-bill accounting on stubs/data/bill.json: audited bills 9101 (person 1001, entry 9111 on
 * 12-03, 0.5 d / 4 h) and 9102 (person 1002, entries 9121 and 9122), unaudited 9103 (person 1002).
 * The job refuses every line at the licence check; the accounting itself is run behind it.
 */
public class BillAccountingServiceTest {

    static final String LICENCE_REFUSED = "该考勤人员未获得产品许可，不能核算。";

    /** Loads the sample and builds its request as the launcher does: persons and files of the named bills. */
    public static BillAccountingRequest sampleRequest() throws Exception {
        JSONObject json = Launcher.load("stubs/data/bill.json").getJSONObject("request");
        List<Long> billIds = json.getJSONArray("billIds").toJavaList(Long.class);
        LocalDate start = LocalDate.parse(json.getString("startDate"));
        LocalDate end = LocalDate.parse(json.getString("endDate"));
        List<Long> persons = new ArrayList<>();
        List<AttPlainSubject> subjects = new ArrayList<>();
        for (DynamicObject bill : EntityStore.query("wtabm_vaapply", new QFilter("id", "in", billIds))) {
            persons.add(bill.getLong("personid.id"));
            subjects.add(new AttPlainSubject(bill.getLong("personid.id"), bill.getLong("attfile.id"), bill.getLong("attfilebasef7.id"), start, end));
        }
        BillAccountingRequest request = new BillAccountingRequest();
        request.setAttPersonIds(persons);
        request.setAttPlainSubject(subjects);
        request.setStartDate(start);
        request.setEndDate(end);
        request.setPlanId(json.getLongValue("planId"));
        request.setVersion(json.getString("version"));
        request.setTest(json.getBooleanValue("test"));
        request.setBillIds(billIds);
        return request;
    }

    private static String times(BillApply bill) {
        StringBuilder sb = new StringBuilder();
        for (BillApplyEntry entry : bill.getEntryEntities()) {
            sb.append(entry.getVaTimeDay().stripTrailingZeros().toPlainString()).append("d/")
                    .append(entry.getVaTimeHour().stripTrailingZeros().toPlainString()).append("h ");
        }
        return sb.toString().trim();
    }

    private static DataPackageRouter<TieDataNodeStd> router(BillAccountingDataPackageRouterFactory factory,
            BillAccountingRequest request, Map<String, Object> initParams, AttSubject subject) {
        DataPackageRouter<TieDataNodeStd> router = factory.createRouters().get(0);
        router.setTieRequest(request);
        router.setInitParams(initParams);
        router.setAttSubject(subject);
        return router;
    }

    @Test
    void jobGivesEveryAuditedBillWithoutResultZeroTimeAndTheLicenceErrorPerFile() throws Exception {
        BillAccountingResult result = new BillAccountingService().submit(sampleRequest());

        // the lines are refused, so no bill has a result: each audited bill of the buckets comes back
        // with zero time on every entry although the stored entries carry time; 9103 is unaudited
        Map<Long, BillApply> bills = result.getBillApplyResMap();
        assertEquals(new HashSet<>(Arrays.asList(9101L, 9102L)), bills.keySet());
        assertEquals("0d/0h", times(bills.get(9101L)));
        assertEquals("0d/0h 0d/0h", times(bills.get(9102L)));
        Map<Long, String> errors = new HashMap<>();
        errors.put(2001L, LICENCE_REFUSED);
        errors.put(2002L, LICENCE_REFUSED);
        assertEquals(errors, result.getErrorMsgMap());
        List<Long> computed = new ArrayList<>();
        for (AttSubject subject : result.getRealRange()) {
            computed.add(subject.getAttPersonId());
        }
        assertEquals(Arrays.asList(1001L, 1002L), computed);
    }

    @Test
    void quotaBatchGivesTheBillsOfTheAccountingRunAndTheLicenceErrorOfEachFile() throws Exception {
        Launcher.load("stubs/data/bill.json");
        Map<Long, Long> files = new LinkedHashMap<>();
        files.put(2001L, 1001L);
        files.put(2002L, 1002L);
        BillCalResult<BillApply> result = new VaBillCalService().calBillDeductionBatch(new QuotaCalBatchReq()
                .setPersonInfos(files).setStartDate(LocalDate.of(2026, 12, 1)).setEndDate(LocalDate.of(2026, 12, 3)));

        Map<Long, String> bills = new HashMap<>();
        for (BillApply bill : result.getCalcBillApplies()) {
            bills.put(bill.getId(), times(bill));
        }
        Map<Long, String> expected = new HashMap<>();
        expected.put(9101L, "0d/0h");
        expected.put(9102L, "0d/0h 0d/0h");
        assertEquals(expected, bills);
        Map<Long, String> errors = new HashMap<>();
        errors.put(2001L, LICENCE_REFUSED);
        errors.put(2002L, LICENCE_REFUSED);
        assertEquals(errors, result.getFailAttFileMap());
    }

    @Test
    void leaveResultsOfEachPackageAreAddedToTheirBillEntry() throws Exception {
        BillAccountingRequest request = sampleRequest();
        Map<String, Object> initParams = new BillAccountingService().submit(request).getInitParams();

        // behind the licence check: a package of 1001 on 12-03 with a 3 h / 0.375 d leave result made
        // from the time bucket of entry 9111
        VaCalculateRule rule = new VaCalculateRule(EntityStore.query("wtp_varule").get(0));
        LocalDate day = LocalDate.of(2026, 12, 3);
        AttSubject subject = new AttSubject(1001L, Collections.singletonList(new AttSubject.AttFileBo(2001L,
                Collections.singletonList(new AttSubject.AttFileVersion(2101L, day, day, true, null)))));
        TimeBucket tb = new TimeBucket(LocalDateTime.of(2026, 12, 3, 14, 0), LocalDateTime.of(2026, 12, 3, 18, 0), day);
        tb.setAttendanceBillTag(AttendanceBillTag.of("VA", 9111L));
        tb.setMatchedRule(rule);
        TimeBucketStd bucket = new TimeBucketStd(tb);
        TieDataNodeStd value = TieDataNodeStd.wrap(AttItemValue.builder()
                .attItemInstance(new AttItemInstance(null, BigDecimal.valueOf(10800), new BigDecimal("0.375"), BigDecimal.valueOf(10800), null))
                .matchedRule(rule).parentDataNodes(Collections.singletonList(bucket)).build());
        TiePhaseDataResult<TieDataNodeStd> phase = new TiePhaseDataResult<>(new TiePhaseIdentity("vacation", "vacation",
                new TieSchemeIdentity(1L, "default"), 2, true, TiePhaseRusultEnum.LEAF, 3L, 0L));
        phase.addDataNodes(Arrays.asList(bucket, value));
        DataPackageStd dataPackage = new DataPackageStd(subject.getAttSubjectEntries().get(0), "bill-v1");
        dataPackage.addPhaseDataResult(phase);

        BillAccountingDataPackageRouterFactory factory = new BillAccountingDataPackageRouterFactory();
        DataPackageRouter<TieDataNodeStd> router = router(factory, request, initParams, subject);
        router.commit(dataPackage);
        assertEquals(Collections.singleton(9101L), factory.getBillApplyResMap().keySet());
        assertEquals("0.375d/3h", times(factory.getBillApplyResMap().get(9101L)));
        router.commit(dataPackage);
        assertEquals("0.75d/6h", times(factory.getBillApplyResMap().get(9101L)));

        // a bill the request does not name gets nothing from the package
        request.setBillIds(Collections.singletonList(9102L));
        BillAccountingDataPackageRouterFactory other = new BillAccountingDataPackageRouterFactory();
        router(other, request, initParams, subject).commit(dataPackage);
        assertTrue(other.getBillApplyResMap().isEmpty());
    }
}
