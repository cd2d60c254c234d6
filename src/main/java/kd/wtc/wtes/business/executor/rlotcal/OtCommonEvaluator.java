/*
 * Shared part of the overtime evaluators. evaluate hands the previous step's overtime nodes to the
 * evaluator: the nodes matched to an overtime rule, leaving out those that only carry deducted time
 * (the invalid-overtime item), which is settled and must not be compensated again. beforeEvaluator
 * sets up one call (person, date, items, roster, shift, the overtime nodes and a fresh output list)
 * and ends it with an exclusion when there is no overtime node. Each line has its own instance,
 * since these fields hold the state of one call.
 */
package kd.wtc.wtes.business.executor.rlotcal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.enums.overwork.OverworkAttendanceEnum;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.executor.common.InitHelper;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.model.rlotcal.OtRuleCalConfig;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.TieDataNode;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.util.ContextUtil;

public abstract class OtCommonEvaluator {

    protected long attPersonId;
    protected LocalDate chainDate;
    protected TieContextStd context;
    protected AttItemSpecData attItemSpecData;
    protected ShiftTableSingle shiftTableSingle;
    protected ShiftSpec shiftSpec;
    /** The overtime rule of the call's first overtime node. */
    protected OtRuleCalConfig ruleConfig;
    protected List<TieDataNodeStd> tieDataNodeStdList;
    protected List<TieDataNode> tieDataNodeList;

    public TieDataResultStd evaluate(TieContextStd context, TieEvaluatorStd evaluator) {
        return evaluator.doEvaluate(context, overtimeNodes(context.getDataNodesOfPrevStepExecutor()));
    }

    protected TieDataResultStd beforeEvaluator(TieContextStd context, List<TieDataNodeStd> dataNodes) {
        this.context = context;
        this.attPersonId = context.getAttPersonId();
        this.chainDate = context.getChainDate();
        this.attItemSpecData = ContextUtil.getAttItemSpecData(context);
        this.shiftTableSingle = ContextUtil.getCurrentShiftTable(context);
        this.shiftSpec = shiftTableSingle.getShiftSpec(chainDate);
        this.tieDataNodeList = new ArrayList<>(8);
        this.tieDataNodeStdList = overtimeNodes(dataNodes);
        if (tieDataNodeStdList.isEmpty()) {
            this.ruleConfig = null;
            return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO,
                    ResManager.loadKDString("没有加班相关的时间对。", "OtCommonEvaluator_0", "wtc-wtes-business")));
        }
        this.ruleConfig = tieDataNodeStdList.get(0).getMatchedRule(OtRuleCalConfig.class);
        return null;
    }

    /** The ids, once each, of the items that have a version on the chain date. */
    protected List<Long> getFilterList(Collection<Long> attItemIds) {
        List<Long> ids = new ArrayList<>(attItemIds == null ? 0 : attItemIds.size());
        if (attItemIds != null) {
            for (Long id : attItemIds) {
                if (id != null && !ids.contains(id) && attItemSpecData.getByBidAndDate(id, chainDate) != null) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** One amount of the seconds on each item getFilterList keeps; a new list. */
    protected List<AttItemInstance> genAttItemInstances(Collection<Long> attItemIds, BigDecimal seconds) {
        List<AttItemInstance> instances = new ArrayList<>(4);
        for (Long id : getFilterList(attItemIds)) {
            instances.add(InitHelper.createAttItem(chainDate, seconds, shiftTableSingle, attItemSpecData.getByBidAndDate(id, chainDate)));
        }
        return instances;
    }

    private static List<TieDataNodeStd> overtimeNodes(List<TieDataNodeStd> dataNodes) {
        List<TieDataNodeStd> nodes = new ArrayList<>(dataNodes == null ? 0 : dataNodes.size());
        if (dataNodes != null) {
            for (TieDataNodeStd node : dataNodes) {
                if (node.getMatchedRule(OtRuleCalConfig.class) != null && !onlyDeducted(node)) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    private static boolean onlyDeducted(TieDataNodeStd node) {
        if (node.getAttItemInstances().isEmpty()) {
            return false;
        }
        for (AttItemInstance instance : node.getAttItemInstances()) {
            AttItemSpec spec = instance.getAttItemSpec();
            if (spec != null && !OverworkAttendanceEnum.OT_INVALID.getBid().equals(spec.getBid())) {
                return false;
            }
        }
        return true;
    }
}
