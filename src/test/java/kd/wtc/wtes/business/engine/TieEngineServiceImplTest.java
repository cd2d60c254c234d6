package kd.wtc.wtes.business.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.lang.WTCBizException;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.core.validator.AbstractTieLineValidator;
import kd.wtc.wtes.business.core.validator.AttPersonSingleValidator;
import kd.wtc.wtes.business.std.TieRequestStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.exporter.TieExporterStdImpl;

class TieEngineServiceImplTest {

    static final String LICENCE_REFUSED = "该考勤人员未获得产品许可，不能核算。";

    private TieRequestStd request;

    @BeforeEach
    void load() throws Exception {
        request = Launcher.tieRequest(Launcher.load("stubs/data/tie.json").getJSONObject("request"));
    }

    private String subTaskStatus() {
        return EntityStore.query("wtte_tie", new QFilter("id", "=", request.getSubTaskId())).get(0).getString("status");
    }

    private void setSubTaskStatus(String status) {
        DynamicObject row = EntityStore.query("wtte_tie", new QFilter("id", "=", request.getSubTaskId())).get(0);
        row.set("status", status);
        EntityStore.save(row);
    }

    @Test
    void syncRunChecksEveryPersonAndEndsTheSubTask() {
        new TieEngineServiceImpl().submitSyncTieRequest(request);

        // every person passes the line validators and is then refused by the licence check
        assertEquals("FAILED", subTaskStatus());
        List<DynamicObject> messages = EntityStore.query("wtte_countmsgqueue");
        assertEquals(1, messages.size());
        assertEquals(request.getSubTaskId(), messages.get(0).getLong("subtaskid"));
        assertTrue(EntityStore.query("wtbs_taskconcurrency", new QFilter("subtaskid", "=", request.getSubTaskId())).isEmpty());
    }

    @Test
    void concurrentEngineRunsOneLinePerPersonUpToTheLicenceCheck() {
        WTCAppContextHelper.putParam("tie.engine", "CONCURRENT");
        TieEngine<TieDataNodeStd> engine = TieEngineServiceSupport.buildTieEngine(TieEngineConfigs.DEFAULT, request);
        engine.run();
        TieExporterStdImpl exporter = (TieExporterStdImpl) engine.getExporter();
        assertEquals(2, exporter.getEngineState().getLineFailed());
        assertEquals(LICENCE_REFUSED, exporter.getPersonErrorMsg().get(1001L));
        assertEquals(LICENCE_REFUSED, exporter.getPersonErrorMsg().get(1002L));
    }

    @Test
    void lineValidatorsParameterKeepsTheLicenceCheck() {
        WTCAppContextHelper.putParam("tie.init.lineValidators", AttPersonSingleValidator.class.getName());
        Map<String, List<Map<String, Object>>> before = Launcher.snapshot();
        new TieEngineServiceImpl().submitSyncTieRequest(request);
        assertEquals("FAILED", subTaskStatus());
        assertFalse(Launcher.written(before).containsKey("wtdtd_attincrdecr"));
    }

    @Test
    void terminatedSubTaskIsWrittenBackAndNotRun() {
        setSubTaskStatus("TERMINATED");
        new TieEngineServiceImpl().submitSyncTieRequest(request);
        assertEquals("TERMINATED", subTaskStatus());
        assertTrue(EntityStore.query("wtte_countmsgqueue").isEmpty());
    }

    @Test
    void runningSubTaskIsRejected() {
        setSubTaskStatus("RUNNING");
        assertThrows(WTCBizException.class, () -> new TieEngineServiceImpl().submitSyncTieRequest(request));
        assertEquals("RUNNING", subTaskStatus());
    }

    @Test
    void requestWithoutEndDateFailsBeforeTheTaskLookup() {
        EntityStore.delete("wtte_tie");
        request.setEndDate(null);
        assertThrows(IllegalArgumentException.class, () -> new TieEngineServiceImpl().submitSyncTieRequest(request));
    }

    /**
     * Holds the first line until the run is cancelled.
     */
    public static class BlockingLineValidator extends AbstractTieLineValidator {
        static final CountDownLatch ENTERED = new CountDownLatch(1);

        @Override
        public void validate() {
            ENTERED.countDown();
            try {
                Thread.sleep(10_000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted");
            }
        }
    }

    @Test
    void pooledRunIsCancelledBySubTaskId() throws Exception {
        WTCAppContextHelper.putParam("tie.init.lineValidators", BlockingLineValidator.class.getName());
        TieEngineServiceImpl service = new TieEngineServiceImpl();
        service.submitTieRequest(request);
        assertTrue(BlockingLineValidator.ENTERED.await(10, TimeUnit.SECONDS));

        service.terminateEngineBySubTaskId(request.getTaskId(), request.getSubTaskId());

        long deadline = System.currentTimeMillis() + 10_000L;
        while (!"TERMINATED".equals(subTaskStatus()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20L);
        }
        assertEquals("TERMINATED", subTaskStatus());
        assertTrue(EntityStore.query("wtte_countmsgqueue").isEmpty());
    }
}
