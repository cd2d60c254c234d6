/*
 * Turns the run's bills (BILL_DYNAMICOBJECT: bill category -> bill rows) into bill time buckets
 * (BILL_TIME_BUCKET): one bucket per bill entry (entryentity; an overtime bill's sdentry or
 * scentry), with the entry's id, the bill's id, number
 * (billno), category and row, the person (personid), the day it belongs to (owndate, else the
 * entry's first day) and its start and end (entrystartdate, entryenddate). Indexed by entry id
 * and by person and day. Reads BILL_DYNAMICOBJECT, so it runs in a later stage than that.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;

public class TieInitializerBillTimeBucket implements TieParamInitializer {

    @Override
    @SuppressWarnings("unchecked")
    public InitParamResult init(InitParam initParam) {
        Map<String, List<DynamicObject>> bills = (Map<String, List<DynamicObject>>) initParam.getInitParams().get("BILL_DYNAMICOBJECT");
        Map<Long, AttBillTimeBucket> btbId2Btb = new HashMap<>(16);
        Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> attPersonId2DailyBtb = new HashMap<>(16);
        if (bills != null) {
            for (Map.Entry<String, List<DynamicObject>> typeBills : bills.entrySet()) {
                if (typeBills.getValue() == null) {
                    continue;
                }
                for (DynamicObject bill : typeBills.getValue()) {
                    for (DynamicObject entry : bill.getDynamicObjectCollection(entryName(typeBills.getKey(), bill))) {
                        AttBillTimeBucket bucket = toBucket(typeBills.getKey(), bill, entry);
                        btbId2Btb.put(bucket.getId(), bucket);
                        attPersonId2DailyBtb.computeIfAbsent(bucket.getAttPersonId(), k -> new HashMap<>(8))
                                .computeIfAbsent(bucket.getOwnDate(), k -> new ArrayList<>(2)).add(bucket);
                    }
                }
            }
        }
        return InitParamResult.success(new AttBillTimeBucketData(btbId2Btb, attPersonId2DailyBtb));
    }

    @Override
    public String category() {
        return "BILL_TIME_BUCKET";
    }

    /** The entry rows of a bill: an overtime bill keeps them in sdentry (otapplytype "1") or scentry. */
    private static String entryName(String billTypeBig, DynamicObject bill) {
        if (!"OT".equals(billTypeBig)) {
            return "entryentity";
        }
        return "1".equals(bill.getString("otapplytype")) ? "sdentry" : "scentry";
    }

    private static AttBillTimeBucket toBucket(String billTypeBig, DynamicObject bill, DynamicObject entry) {
        LocalDateTime start = toLocalDateTime(entry.getDate("entrystartdate"));
        LocalDateTime end = toLocalDateTime(entry.getDate("entryenddate"));
        Date ownDate = entry.getDate("owndate");
        LocalDate day = ownDate != null ? WTCDateUtils.toLocalDate(ownDate) : start == null ? null : start.toLocalDate();
        return new AttBillTimeBucket(entry.getLong("id"), bill.getLong("id"), bill.getString("billno"), billTypeBig,
                bill.getLong("personid.id"), day, start, end, bill);
    }

    private static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : WTCDateUtils.toLocalDateTime(date);
    }
}
