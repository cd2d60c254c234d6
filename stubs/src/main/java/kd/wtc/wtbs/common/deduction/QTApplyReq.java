/* Stand-in for the sibling module's quota apply request: the business type of the bills (BusinessTypeEnum code), the operation ("USE") and the bills with their leave time. */
package kd.wtc.wtbs.common.deduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QTApplyReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private String billType;
    private String operateType;
    private List<BillApply> billApplyList = new ArrayList<>();

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public List<BillApply> getBillApplyList() {
        return billApplyList;
    }

    public void setBillApplyList(List<BillApply> billApplyList) {
        this.billApplyList = billApplyList;
    }

    @Override
    public String toString() {
        return "QTApplyReq{billType=" + billType + ", operateType=" + operateType + ", bills=" + billApplyList + '}';
    }
}
