/*
 * Stand-in for the sibling quota module's QTBillDeal: one deduction record of a leave bill (a row
 * of entity wtp_qtbilldeal). A record of a changing bill names the changed one as its parent bill.
 */
package kd.wtc.wtp.business.cumulate.trading.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QTBillDeal implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long billId;
    private long parentBillId;
    private long attFileBoId;
    private List<QTBillEntryDeal> entryDealList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public long getParentBillId() {
        return parentBillId;
    }

    public void setParentBillId(long parentBillId) {
        this.parentBillId = parentBillId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public List<QTBillEntryDeal> getEntryDealList() {
        return entryDealList;
    }

    @Override
    public String toString() {
        return "QTBillDeal{id=" + id + ", billId=" + billId + ", parentBillId=" + parentBillId + ", attFileBoId="
                + attFileBoId + ", entries=" + entryDealList + '}';
    }
}
