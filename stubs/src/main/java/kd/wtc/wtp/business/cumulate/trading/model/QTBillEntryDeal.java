/*
 * Stand-in for the sibling quota module's QTBillEntryDeal: the deduction of one leave-bill entry
 * (its date span) split over the quota detail lines it used.
 */
package kd.wtc.wtp.business.cumulate.trading.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QTBillEntryDeal implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date startDate;
    private Date endDate;
    private List<QTBillEntryDealDetail> detailList = new ArrayList<>();

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<QTBillEntryDealDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<QTBillEntryDealDetail> detailList) {
        this.detailList = detailList == null ? new ArrayList<>() : detailList;
    }

    @Override
    public String toString() {
        return "QTBillEntryDeal{" + startDate + ".." + endDate + ", details=" + detailList + '}';
    }
}
