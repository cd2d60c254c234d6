/*
 * The quota cycles of a run (payload of QT_ATT_RECORD_DETAIL): per cycle-set key its cycle info,
 * the earliest start and latest end over those cycles, and per attendance file bo the deduction
 * records already made, by detail logic key.
 */
package kd.wtc.wtes.business.model.rlqt;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtes.business.quota.model.QuotaCycInfo;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillDeal;

/**
 * description: 额度周期与明细
 */
public class AttRecordDetailHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date cycMinDate;

    private Date cycMaxDate;

    private Map<String, QuotaCycInfo> cycSetMap = Collections.emptyMap();

    private Map<Long, Map<DetailLogicKey, List<QTBillDeal>>> boDetailLKListMap = Collections.emptyMap();

    /** The earliest cycle start, or null when there are no cycles. */
    public Date getCycMinDate() {
        return cycMinDate;
    }

    public void setCycMinDate(Date cycMinDate) {
        this.cycMinDate = cycMinDate;
    }

    /** The latest cycle end, or null when there are no cycles. */
    public Date getCycMaxDate() {
        return cycMaxDate;
    }

    public void setCycMaxDate(Date cycMaxDate) {
        this.cycMaxDate = cycMaxDate;
    }

    public Map<String, QuotaCycInfo> getCycSetMap() {
        return cycSetMap;
    }

    public void setCycSetMap(Map<String, QuotaCycInfo> cycSetMap) {
        this.cycSetMap = cycSetMap;
    }

    public Map<Long, Map<DetailLogicKey, List<QTBillDeal>>> getBoDetailLKListMap() {
        return boDetailLKListMap;
    }
}
