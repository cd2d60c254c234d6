/* Stand-in for the sibling module's retrieval dimension: the ids of one attendance file version (file, employee, department assignment, person, attendance person) on one own date. */
package kd.wtc.wtbd.business.retrieval.service;

import java.io.Serializable;
import java.util.Date;

public class RetrievalRuleMatchDimension implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long attFileBoId;
    private Long attFileId;
    private Long employeeBoId;
    private Long depempBoId;
    private Long personBoId;
    private Long attPersonId;
    private Date ownDate;

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }

    public Long getEmployeeBoId() {
        return employeeBoId;
    }

    public void setEmployeeBoId(Long employeeBoId) {
        this.employeeBoId = employeeBoId;
    }

    public Long getDepempBoId() {
        return depempBoId;
    }

    public void setDepempBoId(Long depempBoId) {
        this.depempBoId = depempBoId;
    }

    public Long getPersonBoId() {
        return personBoId;
    }

    public void setPersonBoId(Long personBoId) {
        this.personBoId = personBoId;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    @Override
    public String toString() {
        return "RetrievalRuleMatchDimension{attFileBoId=" + attFileBoId + ", attFileId=" + attFileId
                + ", attPersonId=" + attPersonId + ", ownDate=" + ownDate + '}';
    }
}
