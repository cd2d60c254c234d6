/*
 * The time span one bill entry applies to a person: the entry's id, its bill (id, number, type
 * category such as "VA" or "OT", and the bill row itself), the person, the day it belongs to and
 * its start and end.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.bos.dataentity.entity.DynamicObject;

public class AttBillTimeBucket implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final long billId;
    private final String number;
    private final String billTypeBig;
    private final long attPersonId;
    private final LocalDate ownDate;
    private final LocalDateTime startTime;
    private final LocalDateTime endTime;
    private final transient DynamicObject billDyn;

    public AttBillTimeBucket(long id, long billId, String number, String billTypeBig, long attPersonId,
            LocalDate ownDate, LocalDateTime startTime, LocalDateTime endTime, DynamicObject billDyn) {
        this.id = id;
        this.billId = billId;
        this.number = number;
        this.billTypeBig = billTypeBig;
        this.attPersonId = attPersonId;
        this.ownDate = ownDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.billDyn = billDyn;
    }

    /** The bill entry's id. */
    public long getId() {
        return id;
    }

    public long getBillId() {
        return billId;
    }

    /** The bill's number. */
    public String getNumber() {
        return number;
    }

    /** The bill category ("VA" leave, "OT" overtime, ...). */
    public String getBillTypeBig() {
        return billTypeBig;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public LocalDate getOwnDate() {
        return ownDate;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    /** The bill row the entry belongs to. */
    public DynamicObject getBillDyn() {
        return billDyn;
    }

    /** The bill row when it is a leave bill, else null. */
    public DynamicObject getVaBillDyn() {
        return "VA".equals(billTypeBig) ? billDyn : null;
    }

    @Override
    public String toString() {
        return "AttBillTimeBucket{id=" + id + ", billId=" + billId + ", " + billTypeBig + ", attPersonId=" + attPersonId
                + ", ownDate=" + ownDate + ", " + startTime + ".." + endTime + '}';
    }
}
