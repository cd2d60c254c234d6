/*
 * Typed access to the run's init data for the person and date of a standard context. The keys are
 * the categories of the initializers that publish them: ROSTER (ShiftTable), ATT_FILE
 * (AttFileCabinet), LOGIC_CARD (LogicCardData), ROUND_RULE (round rule id -> RoundWrapper),
 * ATT_ITEM_SPEC (AttItemSpecData), BILL_TIME_BUCKET (AttBillTimeBucketData) and RULE_ENGINE
 * (RuleEngineMetaData). Missing optional data reads as empty; missing punch data is an error.
 * Shift periods are the preset periods of their kind.
 */
package kd.wtc.wtes.business.util;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;
import kd.wtc.wtes.business.init.LogicCardData;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTable;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.model.base.ShiftPeriod;
import kd.wtc.wtes.business.model.base.ShiftTypeEnum;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.common.lang.WtesException;

public final class ContextUtil {

    public static final String ROSTER = "ROSTER";
    public static final String ATT_FILE = "ATT_FILE";
    public static final String LOGIC_CARD = "LOGIC_CARD";
    public static final String ROUND_RULE = "ROUND_RULE";
    public static final String ATT_ITEM_SPEC = "ATT_ITEM_SPEC";
    public static final String BILL_TIME_BUCKET = "BILL_TIME_BUCKET";
    public static final String RULE_ENGINE = "RULE_ENGINE";

    private static final AttItemSpecData NO_ITEMS = AttItemSpecData.of(Collections.emptyList());
    private static final AttBillTimeBucketData NO_BILLS = new AttBillTimeBucketData(Collections.emptyMap(), Collections.emptyMap());
    private static final RuleEngineMetaData NO_RULES = new RuleEngineMetaData(Collections.emptyMap(), Collections.emptyList());

    private ContextUtil() {
    }

    /** The person's roster; empty when the run has none for the person. */
    public static ShiftTableSingle getCurrentShiftTable(TieContextStd context) {
        ShiftTable shiftTable = (ShiftTable) context.getInitParam(ROSTER);
        return shiftTable == null ? ShiftTableSingle.empty() : shiftTable.getByAttPersonId(context.getAttPersonId());
    }

    /** The person's shift on the chain date, or null. */
    public static ShiftSpec getShiftSpec(TieContextStd context) {
        return getCurrentShiftTable(context).getShiftSpec(context.getChainDate());
    }

    /** The person's attendance file version valid on the date, or null. */
    public static AttFileModel getAttFile(TieContextStd context, LocalDate date) {
        AttFileCabinet cabinet = (AttFileCabinet) context.getInitParam(ATT_FILE);
        return cabinet == null ? null : cabinet.getByAttPersonIdAndDate(context.getAttPersonId(), date);
    }

    public static AttFileModel getCurrentAttFile(TieContextStd context) {
        return getAttFile(context, context.getChainDate());
    }

    public static LogicCardData getLogicCardData(TieContextStd context) {
        LogicCardData logicCardData = (LogicCardData) context.getInitParam(LOGIC_CARD);
        if (logicCardData == null) {
            throw new WtesException("init data " + LOGIC_CARD + " is missing");
        }
        return logicCardData;
    }

    @SuppressWarnings("unchecked")
    public static Map<Long, RoundWrapper> getRoundWrapperMap(TieContextStd context) {
        Map<Long, RoundWrapper> map = (Map<Long, RoundWrapper>) context.getInitParam(ROUND_RULE);
        return map == null ? Collections.emptyMap() : map;
    }

    public static AttItemSpecData getAttItemSpecData(TieContextStd context) {
        AttItemSpecData data = (AttItemSpecData) context.getInitParam(ATT_ITEM_SPEC);
        return data == null ? NO_ITEMS : data;
    }

    public static AttBillTimeBucketData getAttBillTimeBucketData(TieContextStd context) {
        AttBillTimeBucketData data = (AttBillTimeBucketData) context.getInitParam(BILL_TIME_BUCKET);
        return data == null ? NO_BILLS : data;
    }

    public static RuleEngineMetaData getRuleEngineMetaData(TieContextStd context) {
        RuleEngineMetaData data = (RuleEngineMetaData) context.getInitParam(RULE_ENGINE);
        return data == null ? NO_RULES : data;
    }

    /** The preset periods of the kind, in order. */
    public static List<ShiftPeriod> getShiftPeriodByType(TieContextStd context, ShiftTypeEnum shiftType) {
        return shiftType.getPresetPeriods();
    }
}
