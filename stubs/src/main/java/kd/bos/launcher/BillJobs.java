/*
 * Stand-in for the platform's callers of the leave-bill jobs, used by the Launcher.
 * bill: builds a BillAccountingRequest over the leave bills of wtabm_vaapply named by the request's
 * billIds (all bills when none): their attendance persons and files (personid, attfile,
 * attfilebasef7) over the request's startDate..endDate (by default the days of the bills'
 * entries), then runs BillAccountingService.submit and gives the accounted time per bill, the
 * error per attendance file and the subjects computed.
 * incr: gives the bill named by billId (with the request's orgId and loggingProcess) to
 * BillIncrCalcService.incrCalc and gives the result and the bill's wtte_billincrcalclog rows.
 */
package kd.bos.launcher;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtbs.common.model.bill.BillIncrCalcRes;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.bill.BillAccountingRequest;
import kd.wtc.wtes.business.bill.BillAccountingResult;
import kd.wtc.wtes.business.bill.BillAccountingService;
import kd.wtc.wtes.business.bill.BillIncrCalcService;

final class BillJobs {

    static final String ENTITY_VA_BILL = "wtabm_vaapply";
    static final String ENTITY_INCR_LOG = "wtte_billincrcalclog";

    private BillJobs() {
    }

    static Map<String, Object> bill(JSONObject json) {
        Map<String, Object> out = new LinkedHashMap<>();
        BillAccountingRequest request = billRequest(json);
        out.put("request", "persons=" + request.getAttPersonIds() + ", files=" + request.getAttFileBoids() + ", "
                + request.getStartDate() + ".." + request.getEndDate() + ", bills=" + request.getBillIds());
        BillAccountingResult result;
        try {
            result = new BillAccountingService().submit(request);
        } catch (KDBizException e) {
            out.put("exception", e.getMessage());
            return out;
        }
        List<Map<String, Object>> bills = new ArrayList<>();
        result.getBillApplyResMap().values().stream().sorted((a, b) -> Long.compare(a.getId(), b.getId())).forEach(bill -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("billId", bill.getId());
            row.put("billNo", bill.getBillNo());
            row.put("attFileBoId", bill.getAttFileBoId());
            BigDecimal days = BigDecimal.ZERO;
            BigDecimal hours = BigDecimal.ZERO;
            List<String> entries = new ArrayList<>();
            for (BillApplyEntry entry : bill.getEntryEntities()) {
                days = days.add(entry.getVaTimeDay());
                hours = hours.add(entry.getVaTimeHour());
                entries.add(WTCDateUtils.toLocalDate(entry.getOwnDate() != null ? entry.getOwnDate() : entry.getStartDate())
                        + " type " + entry.getVacationType() + ": " + entry.getVaTimeDay().toPlainString() + " d / "
                        + entry.getVaTimeHour().toPlainString() + " h");
            }
            row.put("vaTimeDay", days.toPlainString());
            row.put("vaTimeHour", hours.toPlainString());
            row.put("entries", entries);
            bills.add(row);
        });
        out.put("bills", bills);
        out.put("errors", result.getErrorMsgMap());
        List<String> range = new ArrayList<>();
        for (AttSubject subject : result.getRealRange()) {
            range.add(subject.toString());
        }
        out.put("realRange", range);
        return out;
    }

    static Map<String, Object> incr(JSONObject json) {
        Map<String, Object> out = new LinkedHashMap<>();
        long billId = json.getLongValue("billId");
        DynamicObject row = new HRBaseServiceHelper(ENTITY_VA_BILL).loadSingle(billId);
        if (row == null) {
            out.put("exception", "no bill " + billId + " in " + ENTITY_VA_BILL);
            return out;
        }
        BillApply bill = new BillApply();
        bill.setId(billId);
        bill.setBillNo(row.getString("billno"));
        bill.setPersonId(row.getLong("personid.id"));
        bill.setAttFileBoId(row.getLong("attfile.id"));
        bill.setAttFileVId(row.getLong("attfilebasef7.id"));
        bill.setParentId(row.getLong("parentid"));
        bill.setOriginalId(row.getLong("originalid"));
        bill.setOrgId(json.getLongValue("orgId"));
        bill.setBillType(json.getString("billType"));
        bill.setLoggingProcess(json.getBooleanValue("loggingProcess"));
        BillIncrCalcRes res = new BillIncrCalcService().incrCalc(bill);
        out.put("result", res.toString());
        out.put("logs", logsOf(billId));
        return out;
    }

    private static BillAccountingRequest billRequest(JSONObject json) {
        List<Long> billIds = json.getJSONArray("billIds") == null ? new ArrayList<>() : json.getJSONArray("billIds").toJavaList(Long.class);
        List<DynamicObject> bills = billIds.isEmpty() ? EntityStore.query(ENTITY_VA_BILL)
                : EntityStore.query(ENTITY_VA_BILL, new QFilter("id", "in", billIds));
        LocalDate start = json.getString("startDate") == null ? null : LocalDate.parse(json.getString("startDate"));
        LocalDate end = json.getString("endDate") == null ? null : LocalDate.parse(json.getString("endDate"));
        LocalDate first = null;
        LocalDate last = null;
        for (DynamicObject bill : bills) {
            for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
                LocalDate from = WTCDateUtils.toLocalDate(entry.getDate("owndate") != null ? entry.getDate("owndate") : entry.getDate("entrystartdate"));
                LocalDate to = WTCDateUtils.toLocalDate(entry.getDate("entryenddate"));
                first = first == null || from.isBefore(first) ? from : first;
                last = last == null || to.isAfter(last) ? to : last;
            }
        }
        start = start == null ? first : start;
        end = end == null ? last : end;
        List<Long> persons = new ArrayList<>();
        Map<Long, AttPlainSubject> subjects = new LinkedHashMap<>();
        for (DynamicObject bill : bills) {
            long personId = bill.getLong("personid.id");
            if (!persons.contains(personId)) {
                persons.add(personId);
            }
            subjects.putIfAbsent(bill.getLong("attfile.id"), new AttPlainSubject(personId, bill.getLong("attfile.id"),
                    bill.getLong("attfilebasef7.id"), start, end));
        }
        BillAccountingRequest request = new BillAccountingRequest();
        request.setAttPersonIds(persons);
        request.setAttPlainSubject(new ArrayList<>(subjects.values()));
        request.setStartDate(start);
        request.setEndDate(end);
        request.setPlanId(json.getLongValue("planId"));
        request.setVersion(json.getString("version"));
        request.setTest(json.getBooleanValue("test"));
        request.setBillCheckRule(json.getBooleanValue("billCheckRule"));
        request.setBillIds(billIds.isEmpty() ? null : billIds);
        return request;
    }

    private static List<Map<String, Object>> logsOf(long billId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : EntityStore.dump(ENTITY_INCR_LOG)) {
            if (String.valueOf(billId).equals(String.valueOf(row.get("billid")))) {
                rows.add(row);
            }
        }
        return rows;
    }
}
