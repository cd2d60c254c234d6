/*
 * One stored attendance item value of a person on an own date (a wtdtd_attincrdecr row): the item
 * and item version, the value in days or count, in seconds, and converted by the item's unit.
 */
package kd.wtc.wtes.business.model.attrecord;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AttRecordDetailSingle implements Serializable {
    private static final long serialVersionUID = 1L;

    private long attItemId;
    private Date ownDate;
    private long attItemFid;
    private BigDecimal value;
    private BigDecimal valueSecond;
    private BigDecimal valueLong;
    private String dateType;

    public long getAttItemId() {
        return attItemId;
    }

    public void setAttItemId(long attItemId) {
        this.attItemId = attItemId;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public long getAttItemFid() {
        return attItemFid;
    }

    public void setAttItemFid(long attItemFid) {
        this.attItemFid = attItemFid;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValueSecond() {
        return valueSecond;
    }

    public void setValueSecond(BigDecimal valueSecond) {
        this.valueSecond = valueSecond;
    }

    public BigDecimal getValueLong() {
        return valueLong;
    }

    public void setValueLong(BigDecimal valueLong) {
        this.valueLong = valueLong;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
