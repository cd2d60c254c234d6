package kd.wtc.wtes.business.std.scheme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.engine.BehindTheLicenceCheck;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.engine.TieEngineServiceSupport;
import kd.wtc.wtes.business.std.TieRequestStd;

/**
 * The default scheme's evaluators on the sample (items: 1001 worked, 1002 late, 1003 absent, 1004 leave,
 * 1005 overtime, 1007 early, 1201 invalid overtime, 1202 leave rounding difference; values in seconds).
 * The job refuses every line at the licence check, so it is run behind it, from a config that differs
 * from the default in its line validators alone, and the tests read what it stored.
 */
class TieDefaultSchemeTest {

    private TieRequestStd request;

    @BeforeEach
    void load() throws Exception {
        request = Launcher.tieRequest(Launcher.load("stubs/data/tie.json").getJSONObject("request"));
    }

    private void runJob() {
        TieEngineServiceSupport.buildTieEngine(new BehindTheLicenceCheck(TieEngineConfigs.DEFAULT), request).run();
    }

    /** The person's stored day: "item=seconds ..." by item. */
    private static String stored(long attPersonId, String date) {
        Map<Long, BigDecimal> items = new TreeMap<>();
        for (DynamicObject row : EntityStore.query("wtdtd_attincrdecr", new QFilter("personid", "=", attPersonId)
                .and("owndate", "=", LocalDate.parse(date)))) {
            items.put(row.getLong("attitemid"), row.getBigDecimal("valuesecond"));
        }
        StringBuilder text = new StringBuilder();
        items.forEach((bid, seconds) -> text.append(text.length() == 0 ? "" : " ").append(bid).append('=')
                .append(seconds.stripTrailingZeros().toPlainString()));
        return text.toString();
    }

    /** The person's day after a fresh sample is changed and the job run on it. */
    private String day(long attPersonId, String date, Runnable change) throws Exception {
        load();
        change.run();
        runJob();
        return stored(attPersonId, date);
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
    void jobStoresEveryDayOfEachPersonAndTheirPeriodTotals() {
        runJob();

        // 1001: on time; 20 minutes late; leave 14:00-16:00
        assertEquals("1001=28800", stored(1001L, "2026-12-01"));
        assertEquals("1001=27600 1002=1200", stored(1001L, "2026-12-02"));
        assertEquals("1001=21600 1004=7200", stored(1001L, "2026-12-03"));
        // 1002: out 20 minutes early; no cards; overtime 18:00-20:00 less a fixed 0.25 h, rounded down to half hours
        assertEquals("1001=27600 1007=1200", stored(1002L, "2026-12-01"));
        assertEquals("1003=28800", stored(1002L, "2026-12-02"));
        assertEquals("1001=28800 1005=5400 1201=1800", stored(1002L, "2026-12-03"));
        List<String> totals = new ArrayList<>();
        for (DynamicObject row : EntityStore.query("wtctd_atttotaldetail")) {
            totals.add(row.getLong("attitemid") + "=" + row.getBigDecimal("valuelong").stripTrailingZeros().toPlainString());
        }
        Collections.sort(totals);
        // December totals in each item's unit: 21.67 h worked by 1001, 15.67 h by 1002
        assertEquals(Arrays.asList("1001=15.67", "1001=21.67", "1002=20", "1003=1", "1004=2", "1005=1.5", "1007=20", "1201=0.5"), totals);
    }

    @Test
    void cardsArePairedWithTheShiftSessionsLeavingOutTheBreak() throws Exception {
        // out at 11:00: early from 11:00 to 12:00 and 13:00 to 18:00
        assertEquals("1001=7200 1007=21600", day(1001L, "2026-12-01",
                () -> setEntry("wtpm_multicard", 3101L, "entryentity", 1, "effectivepoint", at("2026-12-01 11:00:00"))));
        // no out card: the whole shift is booked to the rule's missing-punch item (an hour item, 1008 here, to
        // tell it from absence)
        assertEquals("1008=28800", day(1002L, "2026-12-01", () -> {
            row("wtpm_multicard", 3104L).getDynamicObjectCollection("entryentity").remove(1);
            row("wtp_attendancerule", 8101L).set("missingitem", 1008L);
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

    @Test
    void overtimeRuleDeductingNothingKeepsTheWholeBillWhenThePolicyAlsoNamesAMissingRule() throws Exception {
        // subtype "A": nothing is deducted, so the whole 18:00-20:00 bill is overtime; the policy's matching
        // rules name a rule with no row (8399) before the sample's overtime rule, which alone applies
        assertEquals("1001=28800 1005=7200", day(1002L, "2026-12-03", () -> {
            row("wtp_otcalrule", 8301L).set("subconfig.subtype", "A");
            row("hbp_rulepolicy", 8903L).set("isdefault", false);
            EntityStore.load("hbp_rulepolicy", Collections.singletonList(Map.of("bizapp", "wtp", "scene", "wtc_scene_otp_v2",
                    "planid", 0, "seq", 0, "isdefault", false, "results", Map.of("rule", Map.of("id", 8399)))));
        }));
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
