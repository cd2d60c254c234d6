/*
 * Stand-in for the sibling quota module's leave-quota helper. handleApplyReqAtom applies a "USE"
 * request atomically: either every bill is applied or nothing is written. Applying a bill first
 * releases what the bill, and the bill it changes (parentid), used before (their rows of
 * wtp_qtbilldeal), then uses the leave days (vatimeday) of each entry: the leave type's deduction
 * rule (wtp_qtdeductrule) gives the quota types in order, and within a type the in-effect quota
 * lines (wtp_qtlinedetail, busstatus "0") of the bill's attendance file whose use period holds the
 * entry's own date (else its start) are drawn from, the one ending first first, moving usablevalue
 * to usedvalue. A bill whose entry has no rule or not enough usable quota fails the request. On
 * success the lines are saved, the bills' deal records are replaced (wtp_qtbilldeal: billid,
 * billno, parentbillid, attfilebo, chainid, entryentity (startdate, enddate, vacationtype, value,
 * detailentity (qtsummarydetailid, qttype, value))) and a snapshot of each bill is stored
 * (wtp_qtbillapplypkg). The response answers per bill.
 */
package kd.wtc.wtp.business.vaqt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtbs.common.deduction.QTApplyReq;
import kd.wtc.wtbs.common.deduction.QTAtomApplyResponse;
import kd.wtc.wtp.business.cumulate.calculate.model.QTDeductRule;
import kd.wtc.wtp.business.cumulate.calculate.model.QTType;
import kd.wtc.wtp.business.cumulate.trading.QTDealRecordDBService;
import kd.wtc.wtp.business.cumulate.trading.QTDeductService;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;

public final class VAQuotaHelper {

    public static final String OPERATE_USE = "USE";
    public static final String ERR_OPERATE = "QT_OPERATE_UNSUPPORTED";
    public static final String ERR_NO_RULE = "QT_NO_DEDUCT_RULE";
    public static final String ERR_NOT_ENOUGH = "QT_USABLE_NOT_ENOUGH";

    private static final Object LOCK = new Object();

    private VAQuotaHelper() {
    }

    public static QTAtomApplyResponse handleApplyReqAtom(QTApplyReq req) {
        QTAtomApplyResponse response = new QTAtomApplyResponse();
        List<BillApply> bills = req.getBillApplyList() == null ? Collections.emptyList() : req.getBillApplyList();
        if (!OPERATE_USE.equals(req.getOperateType())) {
            response.setErrCode(ERR_OPERATE);
            response.setErrMsg(ResManager.loadKDString("不支持的额度操作：%s。", "VAQuotaHelper_0", "wtc-wtp-business", req.getOperateType()));
            bills.forEach(bill -> response.getBillResults().put(bill.getId(), response.getErrMsg()));
            return response;
        }
        synchronized (LOCK) {
            Map<Long, QTDeductRule> rules = QTDeductService.initDeductRule(bills);
            Plan plan = new Plan();
            List<String> errors = new ArrayList<>();
            for (BillApply bill : bills) {
                String[] error = plan.apply(bill, rules);
                response.getBillResults().put(bill.getId(), error == null ? "OK" : error[1]);
                if (error != null) {
                    if (response.getErrCode() == null) {
                        response.setErrCode(error[0]);
                    }
                    errors.add(error[1]);
                }
            }
            if (!errors.isEmpty()) {
                response.setErrMsg(String.join(";", errors));
                return response;
            }
            plan.write(bills);
            response.setSuccess(true);
            return response;
        }
    }

    /** The changes of one request, kept apart from the store until every bill has been applied. */
    private static final class Plan {
        private final Map<Long, DynamicObject> lines = new LinkedHashMap<>();
        private final Map<Long, BigDecimal> usableDelta = new LinkedHashMap<>();
        private final Set<Long> releasedBillIds = new HashSet<>();
        private final List<DynamicObject> deals = new ArrayList<>();

        /** Plans the bill; null, or the error code and message. */
        String[] apply(BillApply bill, Map<Long, QTDeductRule> rules) {
            release(bill.getId());
            if (bill.getParentId() != 0L) {
                release(bill.getParentId());
            }
            DynamicObject deal = new DynamicObject(EntityMetadataCache.getDataEntityType(QTDealRecordDBService.ENTITY_DEAL));
            deal.set("billid", bill.getId());
            deal.set("billno", bill.getBillNo());
            deal.set("parentbillid", bill.getParentId());
            deal.set("attfilebo", bill.getAttFileBoId());
            deal.set("chainid", bill.getOriginalId() != 0L ? bill.getOriginalId() : bill.getId());
            for (BillApplyEntry entry : bill.getEntryEntities()) {
                DynamicObject entryRow = new DynamicObject();
                entryRow.set("startdate", entry.getStartDate());
                entryRow.set("enddate", entry.getEndDate());
                entryRow.set("vacationtype", entry.getVacationType());
                BigDecimal need = entry.getVaTimeDay() == null ? BigDecimal.ZERO : entry.getVaTimeDay();
                entryRow.set("value", need);
                deal.getDynamicObjectCollection("entryentity").add(entryRow);
                if (need.signum() <= 0) {
                    continue;
                }
                QTDeductRule rule = rules.get(entry.getVacationType());
                if (rule == null) {
                    return new String[]{ERR_NO_RULE, ResManager.loadKDString("单据%s的假期类型%s没有额度扣减规则。",
                            "VAQuotaHelper_1", "wtc-wtp-business", bill.getBillNo(), entry.getVacationType())};
                }
                Date day = entry.getOwnDate() != null ? entry.getOwnDate() : entry.getStartDate();
                for (QTType qtType : rule.getDeductOrder()) {
                    for (DynamicObject line : usableLines(bill.getAttFileBoId(), qtType.getId(), day)) {
                        long lineId = line.getLong("id");
                        BigDecimal usable = line.getBigDecimal("usablevalue").add(usableDelta.getOrDefault(lineId, BigDecimal.ZERO));
                        BigDecimal take = usable.min(need);
                        if (take.signum() <= 0) {
                            continue;
                        }
                        lines.put(lineId, line);
                        usableDelta.merge(lineId, take.negate(), BigDecimal::add);
                        DynamicObject detail = new DynamicObject();
                        detail.set("qtsummarydetailid", lineId);
                        detail.set("qttype", qtType.getId());
                        detail.set("value", take);
                        entryRow.getDynamicObjectCollection("detailentity").add(detail);
                        need = need.subtract(take);
                        if (need.signum() <= 0) {
                            break;
                        }
                    }
                    if (need.signum() <= 0) {
                        break;
                    }
                }
                if (need.signum() > 0) {
                    return new String[]{ERR_NOT_ENOUGH, ResManager.loadKDString("单据%s可用额度不足，还差%s天。",
                            "VAQuotaHelper_2", "wtc-wtp-business", bill.getBillNo(), need.stripTrailingZeros().toPlainString())};
                }
            }
            deals.add(deal);
            return null;
        }

        /** Gives back what the bill's deal records used. */
        private void release(long billId) {
            if (!releasedBillIds.add(billId)) {
                return;
            }
            for (DynamicObject deal : EntityStore.query(QTDealRecordDBService.ENTITY_DEAL, new QFilter("billid", "=", billId))) {
                for (DynamicObject entryRow : deal.getDynamicObjectCollection("entryentity")) {
                    for (DynamicObject detail : entryRow.getDynamicObjectCollection("detailentity")) {
                        long lineId = detail.getLong("qtsummarydetailid");
                        List<DynamicObject> found = EntityStore.query(QTLineDetailDBService.ENTITY, new QFilter("id", "=", lineId));
                        if (!found.isEmpty()) {
                            lines.put(lineId, found.get(0));
                            usableDelta.merge(lineId, detail.getBigDecimal("value"), BigDecimal::add);
                        }
                    }
                }
            }
        }

        private List<DynamicObject> usableLines(Long attFileBoId, Long qtTypeId, Date day) {
            List<DynamicObject> result = new ArrayList<>();
            for (DynamicObject line : EntityStore.query(QTLineDetailDBService.ENTITY, new QFilter("attfilebo", "=", attFileBoId),
                    new QFilter("qttype", "=", qtTypeId), new QFilter("busstatus", "=", "0"))) {
                Date start = line.getDate("usestartdate");
                Date end = line.getDate("useenddate");
                if (day == null || (start == null || !start.after(day)) && (end == null || !end.before(day))) {
                    result.add(line);
                }
            }
            result.sort(Comparator.comparing((DynamicObject line) -> line.getDate("useenddate"), Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(line -> line.getLong("id")));
            return result;
        }

        void write(List<BillApply> bills) {
            for (Map.Entry<Long, BigDecimal> delta : usableDelta.entrySet()) {
                DynamicObject line = lines.get(delta.getKey());
                line.set("usablevalue", line.getBigDecimal("usablevalue").add(delta.getValue()));
                line.set("usedvalue", line.getBigDecimal("usedvalue").subtract(delta.getValue()));
                EntityStore.save(line);
            }
            if (!releasedBillIds.isEmpty()) {
                EntityStore.delete(QTDealRecordDBService.ENTITY_DEAL, new QFilter("billid", "in", new ArrayList<>(releasedBillIds)));
            }
            deals.forEach(EntityStore::save);
            for (BillApply bill : bills) {
                EntityStore.delete(QTDealRecordDBService.ENTITY_BILL_PACKAGE, new QFilter("billid", "=", bill.getId()));
                DynamicObject pkg = new DynamicObject(EntityMetadataCache.getDataEntityType(QTDealRecordDBService.ENTITY_BILL_PACKAGE));
                pkg.set("billid", bill.getId());
                pkg.set("billno", bill.getBillNo());
                pkg.set("attfilebo", bill.getAttFileBoId());
                pkg.set("parentid", bill.getParentId());
                pkg.set("originalid", bill.getOriginalId());
                pkg.set("startdate", bill.getStartDate());
                pkg.set("enddate", bill.getEndDate());
                for (BillApplyEntry entry : bill.getEntryEntities()) {
                    DynamicObject entryRow = new DynamicObject();
                    entryRow.set("startdate", entry.getStartDate());
                    entryRow.set("enddate", entry.getEndDate());
                    entryRow.set("vacationtype", entry.getVacationType());
                    entryRow.set("vatimeday", entry.getVaTimeDay());
                    entryRow.set("vatimehour", entry.getVaTimeHour());
                    entryRow.set("owndate", entry.getOwnDate());
                    pkg.getDynamicObjectCollection("entryentity").add(entryRow);
                }
                EntityStore.save(pkg);
            }
        }
    }
}
