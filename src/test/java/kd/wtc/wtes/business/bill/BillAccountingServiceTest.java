package kd.wtc.wtes.business.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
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
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.drouter.BillAccountingDataPackageRouterFactory;
import kd.wtc.wtes.business.engine.BehindTheLicenceCheck;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.engine.TieEngineServiceSupport;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

/**
 * Leave-bill accounting on stubs/data/bill.json: audited bills 9101 (person 1001, entry 9111 on
 * 12-03) and 9102 (person 1002, entries 9121 on 12-01 and 9122 on 12-02), unaudited 9103 (person
 * 1002). The job refuses every line at the licence check; the accounting itself is run behind it,
 * from a config that differs from the job's in its line validators alone.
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

    /** The bills an accounting run behind the licence check gives, by id. */
    private static Map<Long, BillApply> accountedBehindTheLicenceCheck(BillAccountingRequest request) {
        TieEngine<TieDataNodeStd> engine = TieEngineServiceSupport.buildTieEngine(
                new BehindTheLicenceCheck(TieEngineConfigs.BILL_ACCOUNTING_CONFIG), request);
        engine.run();
        return ((BillAccountingDataPackageRouterFactory) engine.getDataPackageRouterFactory()).getBillApplyResMap();
    }

    @Test
    void leaveTimeOfEachDayIsBookedToItsBillEntry() throws Exception {
        BillAccountingRequest request = sampleRequest();
        Map<Long, BillApply> bills = accountedBehindTheLicenceCheck(request);

        // 10:00-16:00 over the lunch break; a whole day, then 13:00-18:00
        assertEquals("0.625d/5h", times(bills.get(9101L)));
        assertEquals("1d/8h 0.625d/5h", times(bills.get(9102L)));

        // a bill the request does not name gets nothing
        request.setBillIds(Collections.singletonList(9102L));
        assertEquals(Collections.singleton(9102L), accountedBehindTheLicenceCheck(request).keySet());
    }
}
