/*
 * The stored quota detail lines a quota run starts from (payload of QT_POOL), one pool per quota
 * type and attendance file bo. Lookups return new lists and never null; a holder made from no
 * pools (deduct-chain mode) answers every lookup with nothing.
 */
package kd.wtc.wtes.business.model.rlqt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.wtc.wtp.business.cumulate.calculate.model.result.QTPool;
import kd.wtc.wtp.business.cumulate.formula.QTTieLineDetail;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * description: 额度池
 */
public class QTPoolHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<QTPool> qtPools;

    private QTPoolHolder(List<QTPool> qtPools) {
        this.qtPools = qtPools == null ? Collections.emptyList() : qtPools;
    }

    public static QTPoolHolder of(List<QTPool> qtPools) {
        return new QTPoolHolder(qtPools);
    }

    /** All stored lines of the file bo and quota type. */
    public List<QTLineDetail> getQtPoolByFileBoId(Long fileBoId, Long qtTypeId) {
        List<QTLineDetail> lines = new ArrayList<>();
        for (QTPool pool : qtPools) {
            if (fileBoId != null && qtTypeId != null && pool.getAttFileBoId() == fileBoId && pool.getQtTypeId() == qtTypeId) {
                lines.addAll(pool.getLineDetailList());
            }
        }
        return lines;
    }

    /** The stored lines of the file bo and quota type in the given period (of any cycle set). */
    public List<QTLineDetail> getQtPoolByFileBoId(Long fileBoId, int periodIndex, Long qtTypeId) {
        return getQtPoolByFileBoId(fileBoId, qtTypeId).stream()
            .filter(line -> line.getPeriodNum() == periodIndex).collect(Collectors.toList());
    }

    /** The stored lines of one file bo, quota type, cycle set and period, as formula lines. */
    public QTTieLineDetail[] getOldQTTieLineDetail(long fileBoId, long qtTypeId, long cycleId, int cycleIndex) {
        return getQtPoolByFileBoId(fileBoId, cycleIndex, qtTypeId).stream()
            .filter(line -> line.getpCycleId() == cycleId).map(QTTieLineDetail::new).toArray(QTTieLineDetail[]::new);
    }

    @Override
    public String toString() {
        return "QTPoolHolder" + qtPools;
    }
}
