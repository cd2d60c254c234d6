/*
 * Adapts a QTFormulaContext and its QuotaContextStd to the QteFormulaContextExt interface. Task
 * ids and extension params come from the quota context, while file, quota type and cycle values
 * come from the formula context.
 */
package kd.wtc.wtes.business.quota.formula;

import kd.sdk.wtc.wtes.business.qte.formula.QteFormulaContextExt;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;

/**
 * 额度公式扩展组件上下文适配实现类
 *
 */
public class QTFormulaContextImpl implements QteFormulaContextExt {

    /**
     * Read on every getter call, never copied, so changes made to it after construction are
     * visible through this adapter.
     */
    private QTFormulaContext formulaContext;

    private QuotaContextStd context;

    public QTFormulaContextImpl(QTFormulaContext formulaContext, QuotaContextStd context) {
        this.formulaContext = formulaContext;
        this.context = context;
    }

    @Override
    public long getTaskId() {
        return this.context.getRequest().getTaskId();
    }

    @Override
    public long getSubTaskId() {
        return this.context.getRequest().getSubTaskId();
    }

    @Override
    public long getFileBoId() {
        return this.formulaContext.getAttFileBoId();
    }

    @Override
    public long getQtTypeId() {
        // Taken from the QTType of the generation-config version, not from the detail logic key's
        // quota type id.
        return this.formulaContext.getQtType().getId();
    }

    @Override
    public long getCycleId() {
        // The cycle id is the current cycle's cycSetId, while the index comes from the value
        // genQTFormulaContext copied into the formula context.
        return this.formulaContext.getCurCircle().getCycSetId();
    }

    @Override
    public int getCycleIndex() {
        return this.formulaContext.getCurCycIndex();
    }

    @Override
    public Object getExtInitParam() {
        // Both extension params are fetched from the init params on each call, with no caching.
        return this.context.getInitParam("QT_EXT_PARAM");
    }

    @Override
    public Object getExtFormulaInitParam() {
        return this.context.getInitParam("QT_EXT_FORMULA_PARAM");
    }
}
