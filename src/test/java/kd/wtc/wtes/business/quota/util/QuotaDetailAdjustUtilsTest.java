/*
 * Tests matchQtDetailAdjust, which files carry adjustments under the detail ids of the values they
 * apply to. For each generation type, the test builds the same five adjustments for the previous
 * file and four item values. Two start values are also passed, and one of them ends its file on a
 * given day. The matched adjustments are reduced to sorted id lists and compared per type.
 */
package kd.wtc.wtes.business.quota.util;

import static kd.wtc.wtes.business.quota.QuotaFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;

import org.junit.jupiter.api.Test;

import kd.wtc.wtes.business.model.quotacal.detailadjust.QTDetailCarryAdjust;
import kd.wtc.wtes.business.model.rlqt.QTCalRule;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTGenTypeEnum;
import kd.wtc.wtes.business.quota.datanode.QuotaAttItemValue;
import kd.wtc.wtes.business.quota.datanode.QuotaAttItemValueStd;
import kd.wtc.wtes.business.quota.model.*;

class QuotaDetailAdjustUtilsTest {

    private static QTDetailCarryAdjust adjust(long id, String source, long detailId, String crossDay) {
        // Every adjustment is for the previous file, the fixture quota type, cycle set and period
        // 1; the cross day is set only when given.
        QTDetailCarryAdjust adjustment = new QTDetailCarryAdjust();
        adjustment.setId(id);
        adjustment.setSource(source);
        adjustment.setQtDetailId(detailId);
        adjustment.setAttFileBoId(PRE_FILE);
        adjustment.setQttype(QT_TYPE);
        adjustment.setPeriodCircle(CYC_SET);
        adjustment.setPeriodNum(1L);
        adjustment.setCrossDay(crossDay == null ? null : d(crossDay));
        return adjustment;
    }

    private static QuotaAttItemValueStd value(long detailId, QuotaDetailType source, QTCalRule rule, String changeEnd) {
        // An item value of 1 on the usable item, tied to the rule and ending its org period on
        // 2023-12-31; the change end is optional.
        QuotaAttItemInstance inst = new QuotaAttItemInstance(detailId, spec(USABLE_ITEM), BigDecimal.ONE, null,
                QuotaAttItemType.STANDARD, source, QT_TYPE, CYC_SET, 1, d("2023-01-01"));
        inst.setOrgEndDay(ld("2023-12-31"));
        inst.setChangeEnd(changeEnd == null ? null : d(changeEnd));
        return new QuotaAttItemValueStd(QuotaAttItemValue.builder().attItemInstance(inst).matchedRule(rule).build());
    }

    @Test
    void adjustmentsMatchByDetailIdOrForAnotherFilesLineByCrossDay() {
        // manual gift 11, bill settlement 12, generated lines 13 and 14 of file 100; line 14 ended
        // its file on 2023-10-19, where adjustment 4 (made for another file's line 99) crossed
        QTGenTypeEnum[] genTypes = {QTGenTypeEnum.GEN_REGULAR, QTGenTypeEnum.GEN_DYNAMIC};
        String[] expected = {"{11=[1], 12=[2], 13=[3], 14=[4]}", "{11=[1], 12=[2], 13=[3]}"};
        for (int row = 0; row < genTypes.length; row++) {
            QTGenTypeEnum genType = genTypes[row];
            QTCalRule rule = calRule(genConfig("C", genType), null);
            List<QTDetailCarryAdjust> all = Arrays.asList(adjust(1L, "DT-002", 11L, null), adjust(2L, "DT-005", 12L, null),
                    adjust(3L, "DT-000", 13L, null), adjust(4L, "DT-000", 99L, "2023-10-19"), adjust(5L, "DT-001", 13L, null));
            List<QuotaAttItemValueStd> values = Arrays.asList(value(11L, QuotaDetailType.MANUAL_GIVE, rule, null),
                    value(12L, QuotaDetailType.BO_SETTLEMENT, rule, null), value(13L, QuotaDetailType.CUR_PERIOD_GEN, rule, null),
                    value(14L, QuotaDetailType.CUR_PERIOD_GEN, rule, null));
            List<QuotaAttItemValueStd> starts = Arrays.asList(value(13L, QuotaDetailType.CUR_PERIOD_GEN, rule, null),
                    value(14L, QuotaDetailType.CUR_PERIOD_GEN, rule, "2023-10-19"));
            // A TreeMap keeps the result ordered by detail id, so its string form is stable.
            Map<Long, List<QTDetailCarryAdjust>> result = new TreeMap<>();

            QuotaDetailAdjustUtils.matchQtDetailAdjust(result, all, values, starts,
                    Arrays.asList(line(13L, PRE_FILE, "1", "0"), line(14L, PRE_FILE, "1", "0")));

            // Only adjustment ids are compared, in the order the utility listed them.
            Map<Long, List<Long>> ids = new TreeMap<>();
            result.forEach((detail, adjusts) -> {
                List<Long> adjustIds = new ArrayList<>();
                adjusts.forEach(a -> adjustIds.add(a.getId()));
                ids.put(detail, adjustIds);
            });
            // a dynamic quota type only takes adjustments made for the line itself
            assertEquals(expected[row], ids.toString(), genType.name());
        }
    }
}
