/*
 * Stand-in for the sibling quota module's QTLineDetail: one quota detail line (a row of entity
 * wtp_qtlinedetail) of an attendance file, quota type, cycle set and period, with its generation
 * and use windows and its value buckets. Amounts default to zero. The business id (bid) stays the
 * same across recalculations while the row id changes; a line with no bid of its own uses its id.
 */
package kd.wtc.wtp.business.cumulate.trading.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class QTLineDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long bid;
    private long originalId;
    private long attFileBoId;
    private long attFileVid;
    private long orgId;
    private long qtTypeId;
    private long pCycleId;
    private int periodNum;
    private String source;
    private String busstatus;
    private String vestType;
    private long detailSourceId;
    private Date createTime;
    private Date useStartDate;
    private Date useEndDate;
    private Date genStartDate;
    private Date genEndDate;
    private Date carryDownedStart;
    private Date carryDownedend;
    private BigDecimal genValue = BigDecimal.ZERO;
    private BigDecimal ownValue = BigDecimal.ZERO;
    private BigDecimal usableValue = BigDecimal.ZERO;
    private BigDecimal usedValue = BigDecimal.ZERO;
    private BigDecimal pastValue = BigDecimal.ZERO;
    private BigDecimal carryDownedValue = BigDecimal.ZERO;
    private BigDecimal settlementValue = BigDecimal.ZERO;
    private BigDecimal canBeOdValue = BigDecimal.ZERO;
    private BigDecimal cdCanBeOdValue = BigDecimal.ZERO;
    private BigDecimal canBeodInvlidvalue = BigDecimal.ZERO;
    private long carryDownedValueId;
    private long settlementValueId;
    private boolean settlement;
    private Long usableValueAttItemVid;

    /** Keeps the current id as the original one before a recalculation gives the line a new id. */
    public void rememberOriginalId() {
        if (id != 0L) {
            originalId = id;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBid() {
        return bid != 0L ? bid : id;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public long getOriginalId() {
        return originalId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public long getOrgId() {
        return orgId;
    }

    /** Takes a boxed id, since file versions may carry none (null gives 0). */
    public void setOrgId(Long orgId) {
        this.orgId = orgId == null ? 0L : orgId;
    }

    public long getQtTypeId() {
        return qtTypeId;
    }

    public void setQtTypeId(long qtTypeId) {
        this.qtTypeId = qtTypeId;
    }

    public long getpCycleId() {
        return pCycleId;
    }

    public void setpCycleId(long pCycleId) {
        this.pCycleId = pCycleId;
    }

    public int getPeriodNum() {
        return periodNum;
    }

    public void setPeriodNum(int periodNum) {
        this.periodNum = periodNum;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBusstatus() {
        return busstatus;
    }

    public void setBusstatus(String busstatus) {
        this.busstatus = busstatus;
    }

    public String getVestType() {
        return vestType;
    }

    public void setVestType(String vestType) {
        this.vestType = vestType;
    }

    /** The bid of the line this one was copied from; 0 when it is not a copy. */
    public Long getDetailSourceId() {
        return detailSourceId;
    }

    public void setDetailSourceId(long detailSourceId) {
        this.detailSourceId = detailSourceId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUseStartDate() {
        return useStartDate;
    }

    public void setUseStartDate(Date useStartDate) {
        this.useStartDate = useStartDate;
    }

    public Date getUseEndDate() {
        return useEndDate;
    }

    public void setUseEndDate(Date useEndDate) {
        this.useEndDate = useEndDate;
    }

    public Date getGenStartDate() {
        return genStartDate;
    }

    public void setGenStartDate(Date genStartDate) {
        this.genStartDate = genStartDate;
    }

    public Date getGenEndDate() {
        return genEndDate;
    }

    public void setGenEndDate(Date genEndDate) {
        this.genEndDate = genEndDate;
    }

    public Date getCarryDownedStart() {
        return carryDownedStart;
    }

    public void setCarryDownedStart(Date carryDownedStart) {
        this.carryDownedStart = carryDownedStart;
    }

    public Date getCarryDownedend() {
        return carryDownedend;
    }

    public void setCarryDownedend(Date carryDownedend) {
        this.carryDownedend = carryDownedend;
    }

    public BigDecimal getGenValue() {
        return genValue;
    }

    public void setGenValue(BigDecimal genValue) {
        this.genValue = nz(genValue);
    }

    public BigDecimal getOwnValue() {
        return ownValue;
    }

    public void setOwnValue(BigDecimal ownValue) {
        this.ownValue = nz(ownValue);
    }

    public BigDecimal getUsableValue() {
        return usableValue;
    }

    public void setUsableValue(BigDecimal usableValue) {
        this.usableValue = nz(usableValue);
    }

    /** What bills have deducted from the line. */
    public BigDecimal getUsedValue() {
        return usedValue;
    }

    public void setUsedValue(BigDecimal usedValue) {
        this.usedValue = nz(usedValue);
    }

    public BigDecimal getPastValue() {
        return pastValue;
    }

    public void setPastValue(BigDecimal pastValue) {
        this.pastValue = nz(pastValue);
    }

    public BigDecimal getCarryDownedValue() {
        return carryDownedValue;
    }

    public void setCarryDownedValue(BigDecimal carryDownedValue) {
        this.carryDownedValue = nz(carryDownedValue);
    }

    public BigDecimal getSettlementValue() {
        return settlementValue;
    }

    public void setSettlementValue(BigDecimal settlementValue) {
        this.settlementValue = nz(settlementValue);
    }

    public BigDecimal getCanBeOdValue() {
        return canBeOdValue;
    }

    public void setCanBeOdValue(BigDecimal canBeOdValue) {
        this.canBeOdValue = nz(canBeOdValue);
    }

    public BigDecimal getCdCanBeOdValue() {
        return cdCanBeOdValue;
    }

    public void setCdCanBeOdValue(BigDecimal cdCanBeOdValue) {
        this.cdCanBeOdValue = nz(cdCanBeOdValue);
    }

    public BigDecimal getCanBeodInvlidvalue() {
        return canBeodInvlidvalue;
    }

    public void setCanBeodInvlidvalue(BigDecimal canBeodInvlidvalue) {
        this.canBeodInvlidvalue = nz(canBeodInvlidvalue);
    }

    public long getCarryDownedValueId() {
        return carryDownedValueId;
    }

    public void setCarryDownedValueId(long carryDownedValueId) {
        this.carryDownedValueId = carryDownedValueId;
    }

    public long getSettlementValueId() {
        return settlementValueId;
    }

    public void setSettlementValueId(long settlementValueId) {
        this.settlementValueId = settlementValueId;
    }

    public boolean isSettlement() {
        return settlement;
    }

    public void setSettlement(Boolean settlement) {
        this.settlement = Boolean.TRUE.equals(settlement);
    }

    public Long getUsableValueAttItemVid() {
        return usableValueAttItemVid;
    }

    public void setUsableValueAttItemVid(Long usableValueAttItemVid) {
        this.usableValueAttItemVid = usableValueAttItemVid;
    }

    private static BigDecimal nz(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    @Override
    public String toString() {
        return "QTLineDetail{id=" + id + ", bid=" + getBid() + ", attFileBoId=" + attFileBoId + ", qtTypeId=" + qtTypeId
                + ", pCycleId=" + pCycleId + ", periodNum=" + periodNum + ", source=" + source + ", busstatus=" + busstatus
                + ", own=" + ownValue + ", usable=" + usableValue + ", used=" + usedValue + ", past=" + pastValue
                + ", carryDowned=" + carryDownedValue + ", settlement=" + settlementValue + ", canBeOd=" + canBeOdValue + '}';
    }
}
