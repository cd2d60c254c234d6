/*
 * Stand-in for the sibling quota module's QTLineDetailDBService: loads quota detail lines, rows of
 * entity wtp_qtlinedetail in the EntityStore, by attendance file bo and quota type, either grouped
 * into pools (per quota type and file bo) or as a flat list.
 * Row fields: id, boid, attfilebo, attfilevid, org, qttype, periodcircleid, periodnum, source,
 * busstatus ("0" in effect), initstatus ("2" initialised), vesttype, detailsourceid, createtime,
 * genstartdate, genenddate, usestartdate, useenddate, carrydownedstart, carrydownedend, the amounts
 * genvalue, ownvalue, usablevalue, usedvalue, pastvalue, carrydownedvalue, settlementvalue,
 * canbeodvalue, cdcanbeodvalue, canbeodinvlidvalue, the ids carrydownedvalueid, settlementvalueid,
 * usablevalueattitemvid, and the flag settlement.
 */
package kd.wtc.wtp.business.cumulate.trading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtp.business.cumulate.calculate.model.result.QTPool;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

public final class QTLineDetailDBService {
    public static final String ENTITY = "wtp_qtlinedetail";

    private QTLineDetailDBService() {
    }

    /**
     * The lines of the given file bos and quota types that match every non-null filter, grouped
     * into one pool per (quota type, file bo) in load order.
     */
    public static List<QTPool> loadPoolBatch(Collection<Long> fileBoIds, Collection<Long> qtTypeIds, QFilter... filters) {
        List<QFilter> all = new ArrayList<>();
        all.add(new QFilter("attfilebo", "in", fileBoIds));
        all.add(new QFilter("qttype", "in", qtTypeIds));
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    all.add(filter);
                }
            }
        }
        Map<String, QTPool> pools = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.query(ENTITY, all.toArray(new QFilter[0]))) {
            QTLineDetail line = toLine(row);
            pools.computeIfAbsent(line.getQtTypeId() + "_" + line.getAttFileBoId(),
                    k -> new QTPool(line.getQtTypeId(), line.getAttFileBoId())).getLineDetailList().add(line);
        }
        return new ArrayList<>(pools.values());
    }

    /** Lines in effect. */
    public static QFilter newCanUseBusStatusLineFilter() {
        return new QFilter("busstatus", "=", "0");
    }

    /** Lines whose initialisation is complete. */
    public static QFilter newCanUseInitStatusLineFilter() {
        return new QFilter("initstatus", "=", "2");
    }

    /**
     * The lines of the given file bos that either are of the given quota types and match the and
     * condition, or match the extra condition (lines named by deduction records, whatever their
     * state).
     */
    public static List<QTLineDetail> loadLineBatch(Set<Long> fileBoIds, Set<Long> qtTypeIds, QFilter and, QFilter extra) {
        QFilter wanted = new QFilter("qttype", "in", qtTypeIds).and(and).or(extra);
        List<QTLineDetail> lines = new ArrayList<>();
        for (DynamicObject row : EntityStore.query(ENTITY, new QFilter("attfilebo", "in", fileBoIds), wanted)) {
            lines.add(toLine(row));
        }
        return lines;
    }

    private static QTLineDetail toLine(DynamicObject row) {
        QTLineDetail line = new QTLineDetail();
        line.setId(row.getLong("id"));
        line.setBid(row.getLong("boid"));
        line.setAttFileBoId(row.getLong("attfilebo"));
        line.setAttFileVid(row.getLong("attfilevid"));
        line.setOrgId(row.getLong("org"));
        line.setQtTypeId(row.getLong("qttype"));
        line.setpCycleId(row.getLong("periodcircleid"));
        line.setPeriodNum(row.getInt("periodnum"));
        line.setSource(row.getString("source"));
        line.setBusstatus(row.getString("busstatus"));
        line.setVestType(row.getString("vesttype"));
        line.setDetailSourceId(row.getLong("detailsourceid"));
        line.setCreateTime(row.getDate("createtime"));
        line.setGenStartDate(row.getDate("genstartdate"));
        line.setGenEndDate(row.getDate("genenddate"));
        line.setUseStartDate(row.getDate("usestartdate"));
        line.setUseEndDate(row.getDate("useenddate"));
        line.setCarryDownedStart(row.getDate("carrydownedstart"));
        line.setCarryDownedend(row.getDate("carrydownedend"));
        line.setGenValue(row.getBigDecimal("genvalue"));
        line.setOwnValue(row.getBigDecimal("ownvalue"));
        line.setUsableValue(row.getBigDecimal("usablevalue"));
        line.setUsedValue(row.getBigDecimal("usedvalue"));
        line.setPastValue(row.getBigDecimal("pastvalue"));
        line.setCarryDownedValue(row.getBigDecimal("carrydownedvalue"));
        line.setSettlementValue(row.getBigDecimal("settlementvalue"));
        line.setCanBeOdValue(row.getBigDecimal("canbeodvalue"));
        line.setCdCanBeOdValue(row.getBigDecimal("cdcanbeodvalue"));
        line.setCanBeodInvlidvalue(row.getBigDecimal("canbeodinvlidvalue"));
        line.setCarryDownedValueId(row.getLong("carrydownedvalueid"));
        line.setSettlementValueId(row.getLong("settlementvalueid"));
        line.setSettlement(row.getBoolean("settlement"));
        line.setUsableValueAttItemVid(row.get("usablevalueattitemvid") == null ? null : row.getLong("usablevalueattitemvid"));
        return line;
    }
}
