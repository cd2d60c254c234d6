/*
 * Helpers shared by the quota evaluators and utilities: the attendance file version a quota chain
 * runs on, the division used for ratios and percents, the names of the line-scoped context
 * variables that hold a file's settlement lines and cross-file carry-down lines, and the marker
 * left for a cycle whose rule ran without producing lines.
 */
package kd.wtc.wtes.business.quota.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import kd.wtc.wtes.business.core.VScope;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.rlqt.QTCalRule;
import kd.wtc.wtes.business.model.rlqt.QTGenConfigEntry;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;

public final class QuotaContextUtil {

    /** Working scale of doPrecision's default mode. */
    private static final int WORK_SCALE = 10;

    private QuotaContextUtil() {
    }

    /**
     * The version of the chain's attendance file valid on the chain date, from the "ATT_FILE"
     * cabinet; the current detail key's file bo is preferred when the context has one.
     */
    public static AttFileModel getAttFileModle(QuotaContextStd context) {
        AttFileCabinet attFileCabinet = context.getInitParamMust("ATT_FILE", AttFileCabinet.class);
        DetailLogicKey key = context.getCurDetailLogicKey();
        if (key != null && key.getAttFileBoId() != 0L) {
            AttFileModel model = attFileCabinet.getByAttPersonIdAndDate(context.getAttPersonId(), context.getChainDate(),
                key.getAttFileBoId());
            if (model != null) {
                return model;
            }
        }
        return attFileCabinet.getByAttPersonIdAndDate(context.getAttPersonId(), context.getChainDate());
    }

    /**
     * num / den. Mode 0 keeps ten decimals, rounded half up, without trailing zeros: 73/365 gives
     * 0.2 and 500/100 gives 5. A zero or missing denominator gives 0; any other mode gives the
     * quotient at that many decimals.
     */
    public static BigDecimal doPrecision(BigDecimal num, BigDecimal den, int mode) {
        if (num == null || den == null || den.signum() == 0) {
            return BigDecimal.ZERO;
        }
        if (mode > 0) {
            return num.divide(den, mode, RoundingMode.HALF_UP);
        }
        BigDecimal result = num.divide(den, WORK_SCALE, RoundingMode.HALF_UP).stripTrailingZeros();
        return result.scale() < 0 ? result.setScale(0) : result;
    }

    /** Name of the variable holding the settlement lines a file bo left for a quota type. */
    public static String getSettlementKey(Long boId, long qtTypeId) {
        return "settlement_" + boId + "_" + qtTypeId;
    }

    /** Name of the variable holding a file bo's cross-file carry-down lines of one period. */
    public static String getCrossCarryDwon(long boId, long qtTypeId, int index) {
        return "crossCarryDown_" + boId + "_" + qtTypeId + "_" + index;
    }

    /**
     * Marks the file bo's current cycle (context quota type, cycle set and period) as calculated
     * with the rule: its line list is created empty when absent and the rule is stored as
     * "rule" + index key, so formulas read no lines for it instead of the stored ones.
     */
    public static void setEmptyDetailLineCache(long boId, QuotaContextStd context, QTCalRule qtCalRule,
        QTGenConfigEntry qtGenConfigEntry) {
        String indexKey = DetailLogicKey.getIndexKey(boId, context.getQuotaTypeId(),
            context.getCircleRestVo().getCycSetId(), context.getCircleRestVo().getIndex());
        if (context.getVariable(indexKey, VScope.LINE) == null) {
            context.setVariable(indexKey, new ArrayList<>(), VScope.LINE);
        }
        context.setVariable("rule" + indexKey, qtCalRule, VScope.LINE);
    }
}
