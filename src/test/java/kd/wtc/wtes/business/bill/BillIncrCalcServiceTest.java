package kd.wtc.wtes.business.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.bill.BillIncrCalcRes;

/**
 * The allowed increase of audited bill 9201 (file 2001, 3 days of annual leave) on
 * stubs/data/incr.json: annual-leave quota lines 4101 (usable 2, used 6.5) and 4102 (usable 7,
 * used 3). Bill accounting refuses the bill's line at the licence check, so no time is deducted.
 */
class BillIncrCalcServiceTest {

    private BillApply bill;

    @BeforeEach
    void load() throws Exception {
        JSONObject json = Launcher.load("stubs/data/incr.json").getJSONObject("request");
        DynamicObject row = EntityStore.query("wtabm_vaapply", new QFilter("id", "=", json.getLongValue("billId"))).get(0);
        bill = new BillApply();
        bill.setId(row.getLong("id"));
        bill.setBillNo(row.getString("billno"));
        bill.setPersonId(row.getLong("personid.id"));
        bill.setAttFileBoId(row.getLong("attfile.id"));
        bill.setAttFileVId(row.getLong("attfilebasef7.id"));
        bill.setOrgId(json.getLongValue("orgId"));
        bill.setBillType(json.getString("billType"));
        bill.setLoggingProcess(json.getBooleanValue("loggingProcess"));
    }

    private static String quota(long lineId) {
        DynamicObject line = EntityStore.query("wtp_qtlinedetail", new QFilter("id", "=", lineId)).get(0);
        return line.getBigDecimal("usablevalue").stripTrailingZeros().toPlainString() + "/"
                + line.getBigDecimal("usedvalue").stripTrailingZeros().toPlainString();
    }

    private static List<DynamicObject> logs() {
        return EntityStore.query("wtte_billincrcalclog", new QFilter("billid", "=", 9201L));
    }

    private static void assertQuotaUntouched() {
        assertEquals("2/6.5", quota(4101L));
        assertEquals("7/3", quota(4102L));
    }

    /** An earlier log of the bill. */
    private static void saveLog(String calcStatus, String isValid, int retryNum) {
        DynamicObject log = new DynamicObject(EntityMetadataCache.getDataEntityType("wtte_billincrcalclog"));
        log.set("billid", 9201L);
        log.set("calcstatus", calcStatus);
        log.set("isvalid", isValid);
        log.set("retrynum", retryNum);
        EntityStore.save(log);
    }

    private static void assertLog(DynamicObject log, String calcStatus, String isValid, int retryNum, String errCode) {
        assertEquals(calcStatus, log.getString("calcstatus"));
        assertEquals(isValid, log.getString("isvalid"));
        assertEquals(retryNum, log.getInt("retrynum"));
        assertEquals(errCode, log.getString("errcode"));
    }

    @Test
    void jobClosesOneValidLogAndDeductsNothingForTheLineTheLicenceCheckRefused() {
        BillIncrCalcRes res = new BillIncrCalcService().incrCalc(bill);

        assertTrue(res.isSuccess());
        assertQuotaUntouched();
        assertEquals(1, logs().size());
        assertLog(logs().get(0), "C", "1", 0, null);
    }

    @Test
    void unauditedBillIsRefusedAndLoggedAsInvalid() {
        DynamicObject row = EntityStore.query("wtabm_vaapply").get(0);
        row.set("billstatus", "A");
        EntityStore.save(row);

        BillIncrCalcRes res = new BillIncrCalcService().incrCalc(bill);

        assertFalse(res.isSuccess());
        assertEquals("UNAUDITED", res.getCode());
        assertTrue(res.isRetry());
        assertEquals(1, logs().size());
        assertLog(logs().get(0), "B", "0", 0, "UNAUDITED");
        assertQuotaUntouched();
    }

    @Test
    void billInCalculationIsRefusedWithoutRetry() {
        saveLog("A", "1", 0);

        BillIncrCalcRes res = new BillIncrCalcService().incrCalc(bill);

        assertEquals("IN_CALC", res.getCode());
        assertFalse(res.isRetry());
        List<DynamicObject> logs = logs();
        assertEquals(2, logs.size());
        assertEquals("A", logs.get(0).getString("calcstatus"));
        assertLog(logs.get(1), "B", "0", 1, "IN_CALC");
        assertQuotaUntouched();
    }

    @Test
    void lockTimeoutAsksForARetryUntilTenTries() {
        WTCAppContextHelper.putParam("kd.wtc.wtes.bill.incrCalcTimeout", 10);
        saveLog("B", "0", 8);
        BillIncrCalcService service = new BillIncrCalcService();
        try (DLock held = DLock.create("wtc/wtes/incr/2001", "another bill of file 2001")) {
            held.lock();
            BillIncrCalcRes ninth = service.incrCalc(bill);
            BillIncrCalcRes tenth = service.incrCalc(bill);

            assertEquals("TIMEOUT", ninth.getCode());
            assertTrue(ninth.isRetry());
            assertEquals("TIMEOUT", tenth.getCode());
            assertFalse(tenth.isRetry());
            assertLog(logs().get(1), "B", "0", 9, "TIMEOUT");
            assertLog(logs().get(2), "B", "0", 10, "TIMEOUT");
            assertQuotaUntouched();
        }
        // the refused tries do not block the bill once the file is free
        assertTrue(service.incrCalc(bill).isSuccess());
    }
}
