/*
 * Tests the quota engine service end to end against the fixture store. Each test reads a fresh
 * request from stubs/data/quota.json and submits it, synchronously or to the pool. It then checks
 * two things: the sub-task's status in wtte_qttie and the chain records the run wrote to
 * wtte_qtcalrecord. Tests change the outcome by editing store rows, request fields or registered
 * beans beforehand. Both the store and the bean registry are static, so the teardown puts the
 * replaced beans back to null.
 */
package kd.wtc.wtes.business.quota.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.lang.WTCBizException;
import kd.wtc.wtes.business.quota.init.*;
import kd.wtc.wtes.business.quota.std.QuotaExporterStdImpl;
import kd.wtc.wtes.business.quota.std.QuotaRequestStd;

class QuotaEngineServiceImplTest {

    /**
     * Expected exporter message text; each refused person appears as "ERROR:<person>:" followed by
     * this text.
     */
    static final String LICENCE_REFUSED = "该考勤人员未获得产品许可，不能核算。";

    private QuotaRequestStd request;

    @BeforeEach
    void load() throws Exception {
        // Reloaded before every test because tests mutate the request (end date, subjects,
        // real-time bills flag).
        request = Launcher.quotaRequest(Launcher.load("stubs/data/quota.json").getJSONObject("request"));
    }

    @AfterEach
    void unregister() {
        // Both replaceable beans go back to null, so a stub or engine registered in one test
        // cannot reach a later one.
        WTCAppContextHelper.registerBean(TieInitializerExtPluginForQuota.class, null);
        WTCAppContextHelper.registerBean(QuotaEngineSerialized.class, null);
    }

    private String subTaskStatus() {
        // Looks up the one sub-task row whose id is the request's sub-task id and reads its
        // status.
        return EntityStore.query("wtte_qttie", new QFilter("id", "=", request.getSubTaskId())).get(0).getString("status");
    }

    private void setRow(String entity, long id, String field, Object value) {
        // Loads the row, changes one field and saves it back, so the run sees the edited state.
        DynamicObject row = EntityStore.query(entity, new QFilter("id", "=", id)).get(0);
        row.set(field, value);
        EntityStore.save(row);
    }

    /** The chain records the run wrote: person/quota type#period with the pool lines and leave bills it found. */
    private static String records() {
        List<String> rows = new ArrayList<>();
        // One string per record, for example "1001/3001#3 pool=2 bills=0".
        for (DynamicObject r : EntityStore.query("wtte_qtcalrecord")) {
            rows.add(r.getLong("attperson") + "/" + r.getLong("qttype") + "#" + r.getLong("periodnum")
                    + " pool=" + r.getLong("poollines") + " bills=" + r.getLong("bills"));
        }
        // Sorting makes the comparison independent of write order, which the concurrent engine
        // does not fix.
        Collections.sort(rows);
        return rows.toString();
    }

    @Test
    void jobFailsEachLineWhoseFileTheBillAccountingRefusedAtTheLicenceCheck() {
        QuotaEngineSerialized engine = new QuotaEngineSerialized();
        // The test registers its own engine so it can read that engine's exporter messages after
        // the run.
        WTCAppContextHelper.registerBean(QuotaEngineSerialized.class, engine);
        new QuotaEngineServiceImpl().submitSyncQuotaRequest(request);

        // With real-time bill computing left on, the licence check refuses both persons 1001 and
        // 1002, so the sub-task fails and nothing is recorded.
        assertEquals("FAILED", subTaskStatus());
        assertTrue(((QuotaExporterStdImpl) engine.getExporter()).getMessages()
                .containsAll(Arrays.asList("ERROR:1001:" + LICENCE_REFUSED, "ERROR:1002:" + LICENCE_REFUSED)));
        assertEquals("[]", records());
    }

    @Test
    void eitherEngineRunsALinePerPersonAndWritesEachChainsRecord() throws Exception {
        // without the bills computed in the run: yearly annual leave 3001 and half-yearly sick
        // leave 3002; line 4106 is not initialised
        for (String kind : new String[]{"SERIALIZED", "CONCURRENT"}) {
            // A fresh request for each engine kind, since the previous round changed its flag.
            load();
            WTCAppContextHelper.putParam("quota.engine", kind);
            // Turning off bill computing in the run is why every record shows bills=0.
            request.setRealTimeComputingBills(false);
            new QuotaEngineServiceImpl().submitSyncQuotaRequest(request);
            assertEquals("SUCCESS", subTaskStatus(), kind);
            assertEquals("[1001/3001#3 pool=2 bills=0, 1001/3002#5 pool=1 bills=0, 1001/3002#6 pool=0 bills=0, "
                    + "1002/3001#3 pool=1 bills=0, 1002/3002#5 pool=0 bills=0, 1002/3002#6 pool=0 bills=0]", records(), kind);
        }
    }

    @Test
    void aPersonFailingTheLineValidatorsHasNoRecords() {
        // With row 4002 marked as not initialised, person 1002's three records disappear. Person
        // 1001's records are still written, yet the sub-task as a whole ends FAILED.
        setRow("wtp_attendperson", 4002L, "initsuccess", false);
        request.setRealTimeComputingBills(false);
        new QuotaEngineServiceImpl().submitSyncQuotaRequest(request);
        assertEquals("[1001/3001#3 pool=2 bills=0, 1001/3002#5 pool=1 bills=0, 1001/3002#6 pool=0 bills=0]", records());
        assertEquals("FAILED", subTaskStatus());
    }

    @Test
    void terminatedSubTaskIsWrittenBackAndNotRun() {
        // A sub-task that is already terminated keeps that status and runs no line.
        setRow("wtte_qttie", request.getSubTaskId(), "status", "TERMINATED");
        new QuotaEngineServiceImpl().submitSyncQuotaRequest(request);
        assertEquals("TERMINATED", subTaskStatus());
        assertEquals("[]", records());
    }

    @Test
    void runningSubTaskIsRejected() {
        setRow("wtte_qttie", request.getSubTaskId(), "status", "RUNNING");
        // A sub-task already running makes the submit throw, and its status is left untouched.
        assertThrows(WTCBizException.class, () -> new QuotaEngineServiceImpl().submitSyncQuotaRequest(request));
        assertEquals("RUNNING", subTaskStatus());
    }

    @Test
    void incompleteRequestsFailBeforeTheTaskLookupAndAnUnknownSubTaskAfterIt() {
        // With no sub-task rows, a complete request fails at the lookup with WTCBizException. The
        // IllegalArgumentException cases below show those checks run before that lookup.
        EntityStore.delete("wtte_qttie");
        assertThrows(WTCBizException.class, () -> new QuotaEngineServiceImpl().submitSyncQuotaRequest(request));
        java.time.LocalDate endDate = request.getEndDate();
        request.setEndDate(null);
        assertThrows(IllegalArgumentException.class, () -> new QuotaEngineServiceImpl().submitSyncQuotaRequest(request));
        // The end date is restored so the next assertion isolates the empty subject list.
        request.setEndDate(endDate);
        request.setAttPlainSubjects(Collections.emptyList());
        assertThrows(IllegalArgumentException.class, () -> new QuotaEngineServiceImpl().submitSyncQuotaRequest(request));
    }

    /** Stands for the first-stage plugin initializer: fails, or holds the run until it is cancelled. */
    public static class HookedExtPlugin extends TieInitializerExtPluginForQuota {
        /**
         * Static latch with a count of one, shared by every instance; only the first entry into
         * init releases it, and it is never reset.
         */
        static final CountDownLatch ENTERED = new CountDownLatch(1);
        private final boolean fail;

        HookedExtPlugin(boolean fail) {
            this.fail = fail;
        }

        @Override
        public QuotaInitParamResult init(QuotaInitParamRequest initRequest) {
            if (fail) {
                throw new IllegalStateException("plugins unavailable");
            }
            // Signals the test, then holds the run for up to ten seconds so termination arrives
            // while init is still running.
            ENTERED.countDown();
            try {
                Thread.sleep(10_000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into a failure.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted");
            }
            return QuotaInitParamResult.success(null);
        }
    }

    @Test
    void failingInitializerFailsTheSubTaskWithoutRecords() {
        WTCAppContextHelper.registerBean(TieInitializerExtPluginForQuota.class, new HookedExtPlugin(true));
        new QuotaEngineServiceImpl().submitSyncQuotaRequest(request);
        assertEquals("FAILED", subTaskStatus());
        assertEquals("[]", records());
    }

    @Test
    void pooledRunIsCancelledBySubTaskId() throws Exception {
        WTCAppContextHelper.registerBean(TieInitializerExtPluginForQuota.class, new HookedExtPlugin(false));
        QuotaEngineServiceImpl service = new QuotaEngineServiceImpl();
        // Pooled submit returns at once; the latch wait below proves the run reached the
        // initializer.
        service.submitQuotaRequest(request);
        assertTrue(HookedExtPlugin.ENTERED.await(10, TimeUnit.SECONDS));

        // Cancellation is addressed by task id and sub-task id.
        service.terminateEngineBySubTaskId(request.getTaskId(), request.getSubTaskId());

        // The terminated status is written back by the pooled run, so the test polls every 20 ms
        // for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!"TERMINATED".equals(subTaskStatus()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20L);
        }
        assertEquals("TERMINATED", subTaskStatus());
        assertEquals("[]", records());
    }
}
