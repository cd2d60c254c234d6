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

    public void setAttItemId(long attItemId) {
        this.attItemId = attItemId;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public void setAttItemFid(long attItemFid) {
        this.attItemFid = attItemFid;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void setValueSecond(BigDecimal valueSecond) {
        this.valueSecond = valueSecond;
    }

    public void setValueLong(BigDecimal valueLong) {
        this.valueLong = valueLong;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
