package kd.wtc.wtes.business.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.core.init.InitParamRequest;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.engine.TieEngineServiceSupport;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.ShiftTable;
import kd.wtc.wtes.business.std.TieRequestStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.exporter.TieExporterStdImpl;

class TieInitializerStagesTest {

    private TieRequestStd request;

    @BeforeEach
    void load() throws Exception {
        request = Launcher.tieRequest(Launcher.load("stubs/data/tie.json").getJSONObject("request"));
    }

    private TieEngine<TieDataNodeStd> run() {
        TieEngine<TieDataNodeStd> engine = TieEngineServiceSupport.buildTieEngine(TieEngineConfigs.DEFAULT, request);
        engine.run();
        return engine;
    }

    @Test
    void runLoadsEveryInitializersDataFromTheStore() {
        // the licence check has no switch: the skip parameter changes nothing
        WTCAppContextHelper.putParam("kd.wtc.wtes.tie.init.isAuthOffCert", true);
        Map<String, Object> initParams = run().getInitParams();
        for (String key : Arrays.asList("ATT_FILE", "ATT_PERIOD", "ATT_PERINFO", "RULE_ENGINE", "DATE_RANGE", "CERT",
                "LIMIT_SCOPE", "ATT_RECORD_DETAIL", "BILL_DYNAMICOBJECT", "PUNCHCARD_DATA", "ROUND_RULE", "PUNCH_CARD_TAG",
                "BILL_TIME_BUCKET", "SHIFT_SPEC", "ATT_ITEM_SPEC", "ROSTER", "TIE_RETRIEVAL_DIMENSTION", "employee_init",
                "LOGIC_CARD", "WORK_SCHEDULE")) {
            assertNotNull(initParams.get(key), key);
        }
        // the licence stand-in refuses every person
        assertTrue(((java.util.Collection<?>) initParams.get("CERT")).isEmpty());
    }

    @Test
    void laterStageSeesTheFilesOfTheFirst() {
        ShiftTable shiftTable = (ShiftTable) run().getInitParams().get("ROSTER");
        assertNotNull(shiftTable.getByAttPersonId(1001L).getShiftSpec(LocalDate.of(2026, 12, 1)));
    }

    @Test
    void initializerFailureEndsTheRunWithTheEnginesError() {
        DynamicObject shift = EntityStore.query("wtbd_shift").get(0);
        Map<String, Object> overlapping = new HashMap<>();
        overlapping.put("id", 5002L);
        overlapping.put("boid", shift.getLong("boid"));
        overlapping.put("number", "D1");
        overlapping.put("bsed", "2026-06-01");
        overlapping.put("bsled", "2099-12-31");
        EntityStore.load("wtbd_shift", Collections.singletonList(overlapping));

        TieEngine<TieDataNodeStd> engine = run();

        assertEquals("ERROR", engine.getState().name());
        assertTrue(((TieExporterStdImpl) engine.getExporter()).getMessages().get(0).startsWith("ERROR:"));
        assertTrue(engine.getAttSubjects().size() == 2 && ((TieExporterStdImpl) engine.getExporter()).getEngineState().getLineFailed() == 0);
    }

    @Test
    void rosterExcludesARequestWithoutPersons() {
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("ATT_PERIOD", new AttPeriodTable(new HashMap<>()));
        initParams.put("ATT_FILE", new AttFileCabinet(new HashMap<>()));
        InitParamResult result = new TieInitializerRoster().init(new InitParamRequest(request, Collections.emptyList(), initParams));
        assertFalse(result.hasParams());
        assertEquals(TieMsgLevel.WARNING, result.getMessage().getMsgLevel());
    }
}
