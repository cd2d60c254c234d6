/*
 * Stand-in for the sibling quota module's QTDealRecordDBService: reads leave-bill deduction records
 * and the bill snapshots they were made from, from the EntityStore.
 * wtp_qtbilldeal rows: id, billid, parentbillid, attfilebo, chainid (records of a bill and of the
 * bills that changed it share one), entryentity (startdate, enddate, detailentity
 * (qtsummarydetailid: the quota line used)).
 * wtp_qtbillapplypkg rows (a bill as it was deducted): billid, billno, attfilebo, parentid,
 * originalid, startdate, enddate, entryentity (startdate, enddate, vacationtype, vatimeday,
 * vatimehour, owndate).
 */
package kd.wtc.wtp.business.cumulate.trading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillDeal;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillEntryDeal;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillEntryDealDetail;

public final class QTDealRecordDBService {
    public static final String ENTITY_DEAL = "wtp_qtbilldeal";
    public static final String ENTITY_BILL_PACKAGE = "wtp_qtbillapplypkg";

    private QTDealRecordDBService() {
    }

    /** The chains (non-zero chain ids) the bills' deduction records belong to. */
    public static Set<Long> queryChainId(Set<Long> billIds) {
        Set<Long> chainIds = new HashSet<>();
        for (DynamicObject row : EntityStore.query(ENTITY_DEAL, new QFilter("billid", "in", billIds))) {
            if (row.getLong("chainid") != 0L) {
                chainIds.add(row.getLong("chainid"));
            }
        }
        return chainIds;
    }

    /** The records of each chain, by chain id; withEntries false leaves out what each entry used. */
    public static Map<Long, List<QTBillDeal>> loadBDByChainId(Set<Long> chainIds, boolean withEntries) {
        Map<Long, List<QTBillDeal>> result = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.query(ENTITY_DEAL, new QFilter("chainid", "in", chainIds))) {
            result.computeIfAbsent(row.getLong("chainid"), k -> new ArrayList<>()).add(toDeal(row, withEntries));
        }
        return result;
    }

    /** The records that used any of the quota lines, by record id. */
    public static Map<Long, QTBillDeal> loadBillDealByLineId(Set<Long> lineIds) {
        Map<Long, QTBillDeal> result = new LinkedHashMap<>();
        QFilter usedLine = new QFilter("entryentity.detailentity.qtsummarydetailid", "in", lineIds);
        for (DynamicObject row : EntityStore.query(ENTITY_DEAL, usedLine)) {
            QTBillDeal deal = toDeal(row, true);
            result.put(deal.getId(), deal);
        }
        return result;
    }

    /** The stored snapshot of each bill that has one, by bill id (the last stored one wins). */
    public static Map<Long, BillApply> queryBillApplyPackage(List<Long> billIds) {
        Map<Long, BillApply> result = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.query(ENTITY_BILL_PACKAGE, new QFilter("billid", "in", billIds))) {
            BillApply bill = new BillApply();
            bill.setId(row.getLong("billid"));
            bill.setBillNo(row.getString("billno"));
            bill.setAttFileBoId(row.getLong("attfilebo"));
            bill.setParentId(row.getLong("parentid"));
            bill.setOriginalId(row.getLong("originalid"));
            bill.setStartDate(row.getDate("startdate"));
            bill.setEndDate(row.getDate("enddate"));
            List<BillApplyEntry> entries = new ArrayList<>();
            for (DynamicObject entryRow : row.getDynamicObjectCollection("entryentity")) {
                BillApplyEntry entry = new BillApplyEntry();
                entry.setStartDate(entryRow.getDate("startdate"));
                entry.setEndDate(entryRow.getDate("enddate"));
                entry.setOwnDate(entryRow.getDate("owndate"));
                entry.setVacationType(entryRow.getLong("vacationtype"));
                entry.setVaTimeDay(entryRow.getBigDecimal("vatimeday"));
                entry.setVaTimeHour(entryRow.getBigDecimal("vatimehour"));
                entries.add(entry);
            }
            bill.setEntryEntities(entries);
            result.put(bill.getId(), bill);
        }
        return result;
    }

    private static QTBillDeal toDeal(DynamicObject row, boolean withEntries) {
        QTBillDeal deal = new QTBillDeal();
        deal.setId(row.getLong("id"));
        deal.setBillId(row.getLong("billid"));
        deal.setParentBillId(row.getLong("parentbillid"));
        deal.setAttFileBoId(row.getLong("attfilebo"));
        for (DynamicObject entryRow : row.getDynamicObjectCollection("entryentity")) {
            QTBillEntryDeal entryDeal = new QTBillEntryDeal();
            entryDeal.setStartDate(entryRow.getDate("startdate"));
            entryDeal.setEndDate(entryRow.getDate("enddate"));
            if (withEntries) {
                entryDeal.setDetailList(toDetails(entryRow.getDynamicObjectCollection("detailentity")));
            }
            deal.getEntryDealList().add(entryDeal);
        }
        return deal;
    }

    private static List<QTBillEntryDealDetail> toDetails(Collection<DynamicObject> rows) {
        List<QTBillEntryDealDetail> details = new ArrayList<>();
        for (DynamicObject detailRow : rows) {
            QTBillEntryDealDetail detail = new QTBillEntryDealDetail();
            detail.setQtSummaryDetailId(detailRow.getLong("qtsummarydetailid"));
            details.add(detail);
        }
        return details;
    }
}
