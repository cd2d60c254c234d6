/*
 * One quota item value as a chain produces it: the quota line it belongs to, the attendance item
 * and unit it is booked on, the amount and its role, where the line came from (detail type), the
 * quota type and cycle period it falls in, and the dates and files it applies to.
 */
package kd.wtc.wtes.business.quota.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;

import kd.wtc.wtbs.common.enums.AttitemUnitEnum;
import kd.wtc.wtes.business.model.AttItemSpec;

public class QuotaAttItemInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long qtDetailId;
    private final AttItemSpec attItemSpec;
    private final BigDecimal itemValue;
    private final AttitemUnitEnum unit;
    private final QuotaAttItemType quotaAttItemType;
    private final QuotaDetailType source;
    private final long qttypeId;
    private final long periodcircleId;
    private final int periodNum;
    private final Date periodAttribtion;
    private Date genStartDate;
    private Date genEndDate;
    private Date useStartDate;
    private Date useEndDate;
    private LocalDate orgEndDay;
    private Date changeEnd;
    private long attFileBoId;
    private long attFileVId;
    private Date vestDay;
    private String vestType;

    public QuotaAttItemInstance(Long qtDetailId, AttItemSpec attItemSpec, BigDecimal itemValue, AttitemUnitEnum unit,
                                QuotaAttItemType quotaAttItemType, QuotaDetailType source, Long qttypeId,
                                Long periodcircleId, int periodNum, Date periodAttribtion) {
        this.qtDetailId = qtDetailId;
        this.attItemSpec = attItemSpec;
        this.itemValue = itemValue == null ? BigDecimal.ZERO : itemValue;
        this.unit = unit;
        this.quotaAttItemType = quotaAttItemType;
        this.source = source;
        this.qttypeId = qttypeId == null ? 0L : qttypeId;
        this.periodcircleId = periodcircleId == null ? 0L : periodcircleId;
        this.periodNum = periodNum;
        this.periodAttribtion = periodAttribtion;
    }

    public Long getQtDetailId() {
        return qtDetailId;
    }

    public AttItemSpec getAttItemSpec() {
        return attItemSpec;
    }

    public BigDecimal getItemValue() {
        return itemValue;
    }

    public QuotaDetailType getSource() {
        return source;
    }

    public long getQttypeId() {
        return qttypeId;
    }

    public long getPeriodcircleId() {
        return periodcircleId;
    }

    public int getPeriodNum() {
        return periodNum;
    }

    /** The day the cycle period is assigned to (its start or end, by the cycle's assign type). */
    public Date getPeriodAttribtion() {
        return periodAttribtion;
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

    /** The last day of the file range the value was calculated for. */
    public LocalDate getOrgEndDay() {
        return orgEndDay;
    }

    public void setOrgEndDay(LocalDate orgEndDay) {
        this.orgEndDay = orgEndDay;
    }

    /** The day a file change ends the value's range, when one does. */
    public Date getChangeEnd() {
        return changeEnd;
    }

    public void setChangeEnd(Date changeEnd) {
        this.changeEnd = changeEnd;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getAttFileVId() {
        return attFileVId;
    }

    public void setAttFileVId(long attFileVId) {
        this.attFileVId = attFileVId;
    }

    public Date getVestDay() {
        return vestDay;
    }

    public void setVestDay(Date vestDay) {
        this.vestDay = vestDay;
    }

    public String getVestType() {
        return vestType;
    }

    public void setVestType(String vestType) {
        this.vestType = vestType;
    }

    @Override
    public String toString() {
        return "QuotaAttItemInstance{" + quotaAttItemType + ", detail=" + qtDetailId + ", value=" + itemValue + ", qtType="
                + qttypeId + ", cycle=" + periodcircleId + "#" + periodNum + ", source=" + source + '}';
    }
}
