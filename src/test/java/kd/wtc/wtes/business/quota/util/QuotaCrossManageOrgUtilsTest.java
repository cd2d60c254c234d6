/*
 * Tests the cross-file conversion and settlement helpers. crossBoConVersion returns a proration
 * ratio and copies a previous file's lines into the line variables map. genSettlement splits a
 * line's usable balance into settled, expired, kept or carried parts according to the partial
 * carry-down rule. The tests build their inputs from shared fixtures and compare the results as
 * compact strings.
 */
package kd.wtc.wtes.business.quota.util;

import static kd.wtc.wtes.business.quota.QuotaFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.rlqt.*;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTGenTypeEnum;
import kd.wtc.wtes.business.quota.datanode.*;
import kd.wtc.wtes.business.quota.model.*;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

class QuotaCrossManageOrgUtilsTest {

    /**
     * Line-variables key for the current file's detail lines of the quota type, cycle set and
     * period 1; tests read inherited lines from it and seed a line under it.
     */
    private static final String CUR_KEY = DetailLogicKey.getIndexKey(CUR_FILE, QT_TYPE, CYC_SET, 1);

    private static QuotaContextStd yearCtx(Map<String, Object> ip, Map<String, Object> lineVars, Long preFile) {
        // A calendar-2023 context; the cycle set is passed only when a previous file is given,
        // otherwise both are null.
        return ctx(ip, lineVars, rest("2023-01-01", "2023-12-31", preFile, null, preFile == null ? null : CYC_SET, 1));
    }

    /** A partial cross-file carry-down: type A fixed value or B percent; remainder A expires, B to pay, C kept. */
    private static QTCrossCarryDown partial(String type, String value, String remain) {
        QTCrossCarryDown cross = new QTCrossCarryDown();
        cross.setCross(true);
        // Mode "B" is the partial cross carry.
        cross.setCrossCarryMode("B");
        cross.setPartialCarryType(type);
        // Only the amount matching the type is filled: partial("A", "6", "A") sets value 6 and
        // leaves percent null, while type B sets only the percent.
        cross.setCrossCarryValue("A".equals(type) ? new BigDecimal(value) : null);
        cross.setCrossCarryPercent("B".equals(type) ? new BigDecimal(value) : null);
        cross.setRemainProcesMode(remain);
        return cross;
    }

    private static String plain(BigDecimal v) {
        // Strips scale so 10.00 prints as "10", and plain form avoids exponent output such as
        // "1E+1".
        return v.stripTrailingZeros().toPlainString();
    }

    /** item=value/vest type@vest day; the over-draw balance's item (settlement item, no vest type) is left out. */
    private static String show(List<? extends IQuotaAttItemValue> values) {
        StringBuilder sb = new StringBuilder();
        for (IQuotaAttItemValue v : values) {
            QuotaAttItemInstance instance = v.getAttItemInstance();
            long bid = instance.getAttItemSpec().getBid();
            // The over-draw balance item has no vest type and the settlement item's bid; it prints
            // with an empty bid, which is the trailing "=0" in the expected strings.
            boolean balance = instance.getVestType() == null && bid == SLMENT_ITEM;
            // Items are joined by spaces, as bid=value, then "/vest type" and "@vest day" only
            // when those are set, e.g. "502=4/A@2023-12-31".
            sb.append(sb.length() == 0 ? "" : " ").append(balance ? "" : bid).append('=').append(plain(instance.getItemValue()))
                    .append(instance.getVestType() == null ? "" : "/" + instance.getVestType())
                    .append(instance.getVestDay() == null ? "" : "@" + WTCDateUtils.toLocalDate(instance.getVestDay()));
        }
        return sb.toString();
    }

    private static String state(QTLineDetail l) {
        return "usable=" + plain(l.getUsableValue()) + " settlement=" + plain(l.getSettlementValue()) + " past=" + plain(l.getPastValue())
                + " carried=" + plain(l.getCarryDownedValue()) + " settled=" + l.isSettlement();
    }

    @Test
    void ratioFollowsTheCrossModeWhenNothingIsInherited() {
        // file 200 holds 73 of the cycle's 365 days
        Object[][] rows = {{"A", null, "1"}, {"B", null, "0.2"}, {"C", null, "1"}, {"Z", null, null}, {"C", PRE_FILE, "0.200000"}};
        for (Object[] row : rows) {
            QTGenConfig cfg = genConfig((String) row[0], QTGenTypeEnum.GEN_REGULAR);
            List<QuotaAttItemValue> out = new ArrayList<>();
            BigDecimal ratio = QuotaCrossManageOrgUtils.crossBoConVersion(yearCtx(initParams(), new HashMap<>(), (Long) row[1]),
                    cfg, calRule(cfg, null), out);
            assertEquals(row[2], ratio == null ? null : ratio.toPlainString(), row[0] + "/" + row[1]);
            // No item values are produced when nothing is inherited.
            assertTrue(out.isEmpty());
        }
    }

    @Test
    void carryDownModeInheritsThePreviousFilesSettledAndCarriedLines() {
        QTLineDetail settled = line(11L, PRE_FILE, "0", "4");
        settled.setSettlement(Boolean.TRUE);
        QTLineDetail carried = line(12L, PRE_FILE, "0", "0");
        carried.setCarryDownedValue(new BigDecimal("2"));
        carried.setOwnValue(new BigDecimal("2"));
        carried.setCarryDownedStart(d("2023-10-20"));
        carried.setCarryDownedend(d("2024-03-31"));
        QTLineDetail expired = line(13L, PRE_FILE, "0", "3");
        expired.setUseEndDate(d("2023-10-18"));
        Map<String, Object> lineVars = new HashMap<>();
        QTGenConfig cfg = genConfig("C", QTGenTypeEnum.GEN_REGULAR);
        List<QuotaAttItemValue> out = new ArrayList<>();

        // the inherited lines carry the value, so nothing is prorated
        assertNull(QuotaCrossManageOrgUtils.crossBoConVersion(
                yearCtx(initParams(pool(PRE_FILE, settled, carried, expired)), lineVars, PRE_FILE), cfg, calRule(cfg, null), out));

        List<QTLineDetail> inherited = (List<QTLineDetail>) lineVars.get(CUR_KEY);
        assertEquals(1, inherited.size());
        QTLineDetail s = inherited.get(0);
        assertEquals("200 DT-005 own=4 from=11", s.getAttFileBoId() + " " + s.getSource() + " own=" + plain(s.getOwnValue()) + " from=" + s.getDetailSourceId());
        // That inherited line also yields one BO_SETTLEMENT item of 4 on item 500, linked to the
        // new line's bid.
        assertEquals("500=4", show(out));
        assertEquals(QuotaDetailType.BO_SETTLEMENT, out.get(0).getAttItemInstance().getSource());
        assertEquals(s.getBid(), (long) out.get(0).getAttItemInstance().getQtDetailId());

        List<QTLineDetail> carriedDown = (List<QTLineDetail>) lineVars.get(QuotaContextUtil.getCrossCarryDwon(CUR_FILE, QT_TYPE, 1));
        assertEquals(1, carriedDown.size());
        QTLineDetail c = carriedDown.get(0);
        assertEquals("200 DT-006 busstatus=1 carried=2 from=12 use=2023-10-20..2024-03-31", c.getAttFileBoId() + " " + c.getSource()
                + " busstatus=" + c.getBusstatus() + " carried=" + plain(c.getCarryDownedValue()) + " from=" + c.getDetailSourceId()
                + " use=" + WTCDateUtils.toLocalDate(c.getUseStartDate()) + ".." + WTCDateUtils.toLocalDate(c.getUseEndDate()));
        // All three previous-file lines, the expired one included, are kept under the
        // before-result key.
        assertEquals(3, ((List<?>) lineVars.get(CUR_KEY + "_QE_CROSS_ORG_BEFORE_RESULT_LINE")).size());
    }

    private static List<QuotaAttItemValue> settle(QTLineDetail l, QTCrossCarryDown cross, List<QTLineDetail> toUpdate) {
        List<QuotaAttItemValue> out = new ArrayList<>();
        // Settles in a context with no previous file; a null cross gives a carry-down with no
        // partial rule. The entry maps the result item to the usable item.
        QuotaCrossManageOrgUtils.genSettlement(l, out, yearCtx(initParams(), new HashMap<>(), null),
                calRule(genConfig("C", QTGenTypeEnum.GEN_REGULAR), carryDown(cross)), toUpdate, new QTGenConfigEntry(RESULT_ITEM, USABLE_ITEM));
        return out;
    }

    @Test
    void settlingALineSplitsItsBalanceByTheCrossFileRule() {
        // a line of 10 usable days
        Object[][] rows = {
            {null, "501=10/C 504=0 =0", "usable=0 settlement=10 past=0 carried=0 settled=true"},
            {partial("A", "6", "A"), "501=6/C 504=0 503=4 =0", "usable=0 settlement=6 past=4 carried=0 settled=true"},
            {partial("B", "50", "C"), "501=5/C 504=5 =0", "usable=5 settlement=5 past=0 carried=0 settled=true"},
            {partial("A", "6", "B"), "501=6/C 504=0 502=4/A@2023-12-31 =0", "usable=0 settlement=6 past=0 carried=4 settled=true"},
        };
        for (Object[] row : rows) {
            QTLineDetail l = line(21L, CUR_FILE, "10", "0");
            List<QTLineDetail> toUpdate = new ArrayList<>();
            assertEquals(row[1], show(settle(l, (QTCrossCarryDown) row[0], toUpdate)));
            assertEquals(row[2], state(l), (String) row[1]);
            // The settled line itself is the only entry added to the update list.
            assertEquals(Collections.singletonList(l), toUpdate);
        }

        // Usable 8 against an own value of 10 does not balance, and settling throws.
        QTLineDetail imbalanced = line(22L, CUR_FILE, "8", "0");
        imbalanced.setOwnValue(new BigDecimal("10"));
        assertThrows(KDBizException.class, () -> settle(imbalanced, null, new ArrayList<>()));

        // A negative usable balance is not settled: no items, no update, the line unchanged.
        QTLineDetail negative = line(23L, CUR_FILE, "-2", "0");
        List<QTLineDetail> toUpdate = new ArrayList<>();
        assertTrue(settle(negative, null, toUpdate).isEmpty() && toUpdate.isEmpty());
        assertEquals("usable=-2 settlement=0 past=0 carried=0 settled=false", state(negative));
    }

    @Test
    void settlingABalanceSettlesTheLineCachedUnderItsDetailKey() {
        QTLineDetail l = line(31L, CUR_FILE, "7", "0");
        Map<String, Object> lineVars = new HashMap<>();
        // The item-value overload finds the line to settle through the detail id 31 cached under
        // CUR_KEY, not through an argument.
        lineVars.put(CUR_KEY, new ArrayList<>(Collections.singletonList(l)));
        QTCarryDown cd = carryDown(partial("A", "5", "B"));
        QuotaAttItemInstance inst = new QuotaAttItemInstance(31L, spec(USABLE_ITEM), new BigDecimal("7"), null,
                QuotaAttItemType.AVAILABLE, QuotaDetailType.CUR_PERIOD_GEN, QT_TYPE, CYC_SET, 1, d("2023-01-01"));
        inst.setOrgEndDay(ld("2023-12-31"));
        QTCalRule rule = calRule(genConfig("C", QTGenTypeEnum.GEN_REGULAR), cd);
        List<QuotaAttItemValue> out = new ArrayList<>();

        QuotaCrossManageOrgUtils.genSettlement(new QuotaAttItemValueStd(QuotaAttItemValue.builder().attItemInstance(inst).matchedRule(rule).build()),
                out, yearCtx(initParams(), lineVars, null), null, cd);

        // Fixed 5 with remainder B splits the 7 usable days into 5 settled and 2 carried to the
        // year end; no balance item is emitted here.
        assertEquals("501=5/C 504=0 502=2/A@2023-12-31", show(out));
        assertEquals("usable=0 settlement=5 past=0 carried=2 settled=true", state(l));
    }
}
