package kd.wtc.wtes.business.std.scheme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.chain.TieContextImpl;
import kd.wtc.wtes.business.core.chain.TieVariable;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.datanode.TiePhaseDataResult;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.core.scheme.TiePhase;
import kd.wtc.wtes.business.core.scheme.TieStep;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnit;
import kd.wtc.wtes.business.engine.TieEngineConfig;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.engine.TieEngineServiceSupport;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.std.TieRequestStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.exporter.TieExporterStdImpl;

/**
 * The default scheme's evaluators on the sample (items: 1001 worked, 1002 late, 1003 absent, 1004 leave,
 * 1005 overtime, 1007 early, 1201 invalid overtime, 1202 leave rounding difference; values in seconds).
 * The job refuses every line at the licence check, so the days are computed behind it: the scheme's
 * steps run on the data the real job loaded.
 */
class TieDefaultSchemeTest {

    private TieRequestStd request;

    @BeforeEach
    void load() throws Exception {
        request = Launcher.tieRequest(Launcher.load("stubs/data/tie.json").getJSONObject("request"));
    }

    private TieEngine<TieDataNodeStd> runJob() {
        TieEngine<TieDataNodeStd> engine = TieEngineServiceSupport.buildTieEngine(TieEngineConfigs.DEFAULT, request);
        engine.run();
        return engine;
    }

    /**
     * Runs the default scheme's steps over the person's dates on the job's init params, as
     * TieLine.runChain does; per date the package's item values as "bid=seconds ...", by bid.
     */
    private Map<LocalDate, String> days(TieEngine<TieDataNodeStd> engine, long attPersonId) {
        TieEngineConfig config = TieEngineConfigs.DEFAULT;
        List<TiePhase> phases = config.getTieSchemeService().getTieScheme(request).getPhases();
        List<List<TieStepExecutorUnit<TieDataNodeStd>>> phaseUnits = new ArrayList<>();
        for (TiePhase phase : phases) {
            List<TieStepExecutorUnit<TieDataNodeStd>> units = new ArrayList<>();
            for (TieStep step : phase.getSteps()) {
                units.add(config.getStepExecutorUnitFactory().newUnit(step));
            }
            phaseUnits.add(units);
        }
        Map<String, Object> engineVars = new ConcurrentHashMap<>();
        Map<String, Object> lineVars = new ConcurrentHashMap<>();
        AttSubject subject = engine.getAttSubjects().stream().filter(s -> s.getAttPersonId() == attPersonId).findFirst().get();
        Map<LocalDate, String> days = new TreeMap<>();
        for (AttSubject.AttSubjectEntry entry : subject.getAttSubjectEntries()) {
            DataPackage<TieDataNodeStd> dataPackage = config.getDataNodeWrapper().newDataPackage(entry, request.getVersion());
            TieVariable vars = new TieVariable(engineVars, lineVars);
            List<TieDataNodeStd> prev = Collections.emptyList();
            for (int i = 0; i < phases.size(); i++) {
                TiePhaseDataResult<TieDataNodeStd> phaseResult = new TiePhaseDataResult<>(phases.get(i).getIdentity());
                dataPackage.addPhaseDataResult(phaseResult);
                for (TieStepExecutorUnit<TieDataNodeStd> unit : phaseUnits.get(i)) {
                    List<TieDataNodeStd> out = unit.execute(new TieContextImpl<>(entry, request, dataPackage, vars,
                            engine.getInitParams(), unit.getStepIdentity(), prev));
                    if (out != null) {
                        config.getDataNodeWrapper().wrap(out, unit.getStepIdentity(), config.getIdService());
                        phaseResult.addDataNodes(out);
                        prev = out;
                    }
                }
                prev = phaseResult.getResultDataNodes();
            }
            Map<Long, BigDecimal> sums = new TreeMap<>();
            for (TiePhaseDataResult<TieDataNodeStd> phaseResult : dataPackage.getPhaseDataResults()) {
                for (TieDataNodeStd node : phaseResult.getPhaseLeafDataNodes()) {
                    for (AttItemInstance item : node.getAttItemInstances()) {
                        sums.merge(item.getAttItemSpec().getBid(), item.getSecondDecimal(), BigDecimal::add);
                    }
                }
            }
            StringBuilder text = new StringBuilder();
            sums.forEach((bid, seconds) -> text.append(text.length() == 0 ? "" : " ").append(bid).append('=')
                    .append(seconds.stripTrailingZeros().toPlainString()));
            days.put(entry.getCurrentDate(), text.toString());
        }
        return days;
    }

    /** The person's day after a fresh sample is changed and the job run on it. */
    private String day(long attPersonId, String date, Runnable change) throws Exception {
        load();
        change.run();
        return days(runJob(), attPersonId).get(LocalDate.parse(date));
    }

    private static DynamicObject row(String entity, long id) {
        return EntityStore.query(entity, new QFilter("id", "=", id)).get(0);
    }

    private static void setEntry(String entity, long id, String entries, int index, String field, Object value) {
        row(entity, id).getDynamicObjectCollection(entries).get(index).set(field, value);
    }

    private static Date at(String dateTime) {
        return WTCDateUtils.toDate(LocalDateTime.parse(dateTime.replace(' ', 'T')));
    }

    @Test
    void jobIsRefusedByTheLicenceCheckAndTheSchemeComputesEveryDayFromWhatItLoaded() {
        TieEngine<TieDataNodeStd> engine = runJob();

        Map<Long, String> refused = ((TieExporterStdImpl) engine.getExporter()).getPersonErrorMsg();
        assertEquals("该考勤人员未获得产品许可，不能核算。", refused.get(1001L));
        assertEquals(refused.get(1001L), refused.get(1002L));
        // 1001: on time; 20 minutes late; leave 14:00-16:00
        assertEquals("{2026-12-01=1001=28800, 2026-12-02=1001=27600 1002=1200, 2026-12-03=1001=21600 1004=7200}",
                days(engine, 1001L).toString());
        // 1002: out 20 minutes early; no cards; overtime 18:00-20:00 less a fixed 0.25 h, rounded down to half hours
        assertEquals("{2026-12-01=1001=27600 1007=1200, 2026-12-02=1003=28800, 2026-12-03=1001=28800 1005=5400 1201=1800}",
                days(engine, 1002L).toString());
    }

    @Test
    void cardsArePairedWithTheShiftSessionsLeavingOutTheBreak() throws Exception {
        // out at 11:00: early from 11:00 to 12:00 and 13:00 to 18:00
        assertEquals("1001=7200 1007=21600", day(1001L, "2026-12-01",
                () -> setEntry("wtpm_multicard", 3101L, "entryentity", 1, "effectivepoint", at("2026-12-01 11:00:00"))));
        // no out card: the whole shift is booked to the rule's missing-punch item (1006 here, to tell it from absence)
        assertEquals("1006=28800", day(1002L, "2026-12-01", () -> {
            row("wtpm_multicard", 3104L).getDynamicObjectCollection("entryentity").remove(1);
            row("wtp_attendancerule", 8101L).set("missingitem", 1006L);
        }));
    }

    @Test
    void leaveOverPartOfAShiftCountsOnlyItsWorkingTime() throws Exception {
        // 11:00-15:00 covers the 12:00-13:00 break: three hours of leave, five worked
        assertEquals("1001=18000 1004=10800", day(1001L, "2026-12-03", () -> {
            setEntry("wtabm_vaapply", 9201L, "entryentity", 0, "entrystartdate", at("2026-12-03 11:00:00"));
            setEntry("wtabm_vaapply", 9201L, "entryentity", 0, "entryenddate", at("2026-12-03 15:00:00"));
        }));
    }

    @Test
    void overtimeOverTheBreakIsDeductedByTheRulesBreakSetting() throws Exception {
        Runnable billOverBreakEnd = () -> {
            setEntry("wtom_otapply", 9301L, "sdentry", 0, "entrystartdate", at("2026-12-03 12:30:00"));
            setEntry("wtom_otapply", 9301L, "sdentry", 0, "entryenddate", at("2026-12-03 14:00:00"));
            row("wtp_otcalrule", 8301L).set("subconfig.subtype", "C");
        };
        // "2": the break time in the overtime is deducted
        assertEquals("1005=3600 1201=1800", overtime(day(1002L, "2026-12-03", () -> {
            billOverBreakEnd.run();
            row("wtp_otcalrule", 8301L).set("subconfig.selectsub", "2");
        })));
        // "4": only a break the bill holds whole is deducted; this bill holds half of it
        assertEquals("1005=5400", overtime(day(1002L, "2026-12-03", () -> {
            billOverBreakEnd.run();
            row("wtp_otcalrule", 8301L).set("subconfig.selectsub", "4");
        })));
    }

    private static String overtime(String day) {
        return day.substring(day.indexOf("1005="));
    }

    @Test
    void leaveIsRoundedByTheRoundRuleAndTheDifferenceBooked() throws Exception {
        Runnable leaveOf100Minutes = () -> setEntry("wtabm_vaapply", 9201L, "entryentity", 0, "entryenddate", at("2026-12-03 15:40:00"));
        // the sample's rule: minutes down to the half hour, cycling every hour
        assertEquals("1001=22800 1004=5400 1202=600", day(1001L, "2026-12-03", leaveOf100Minutes));
        // the leave item kept in days and the rule rounding up to tenths: 6000 s of a 8 h day is 0.21, up to 0.3
        assertEquals("1001=22800 1004=8640 1202=-2640", day(1001L, "2026-12-03", () -> {
            leaveOf100Minutes.run();
            row("wtbd_attitem", 11004L).set("unit", "day");
            DynamicObject roundRule = row("wtbd_roundrule", 7001L);
            roundRule.set("settingmode", "2");
            roundRule.set("function", "3");
            roundRule.set("accuracy", 1);
        }));
    }
}
