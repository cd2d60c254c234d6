/*
 * Stand-in for the sibling module's BillApply: one leave bill as the quota deduction reads it
 * (ids, bill number and type, the person, attendance file BoId and version, the bills it was
 * changed from, its span) with its entries, each holding the leave time the bill
 * calculation gave.
 */
package kd.wtc.wtbs.common.deduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillApply implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String billNo;
    private String billType;
    private long personId;
    private Long attFileBoId;
    private long attFileVId;
    private long orgId;
    private long parentId;
    private long originalId;
    private Date startDate;
    private Date endDate;
    private boolean loggingProcess;
    private List<BillApplyEntry> entryEntities = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getAttFileVId() {
        return attFileVId;
    }

    public void setAttFileVId(long attFileVId) {
        this.attFileVId = attFileVId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getOriginalId() {
        return originalId;
    }

    public void setOriginalId(long originalId) {
        this.originalId = originalId;
    }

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

    public boolean isLoggingProcess() {
        return loggingProcess;
    }

    public void setLoggingProcess(boolean loggingProcess) {
        this.loggingProcess = loggingProcess;
    }

    public List<BillApplyEntry> getEntryEntities() {
        return entryEntities;
    }

    public void setEntryEntities(List<BillApplyEntry> entryEntities) {
        this.entryEntities = entryEntities;
    }

    @Override
    public String toString() {
        return "BillApply{id=" + id + ", billNo=" + billNo + ", attFileBoId=" + attFileBoId + ", entries=" + entryEntities + '}';
    }
}
