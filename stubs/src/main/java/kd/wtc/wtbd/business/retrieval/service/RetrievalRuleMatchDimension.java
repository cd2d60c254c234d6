/*
 * Stand-in for the sibling module's retrieval dimension: the ids of one attendance file version
 * (file, employee, department assignment, person, attendance person) on one own date. An entry
 * dimension also carries its context (a bill row), the entry collection and row index and a key;
 * a retrieval service writes the values it fetched into the dimension, by item unique code.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class RetrievalRuleMatchDimension implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long attFileBoId;
    private Long attFileId;
    private Long employeeBoId;
    private Long depempBoId;
    private Long personBoId;
    private Long attPersonId;
    private Date ownDate;
    private DynamicObject context;
    private RetrievalRuleMatchType type;
    private String entryKey;
    private int index;
    private String dimensionKey;
    private final Map<String, Object> retrievalValues = new LinkedHashMap<>();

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

    public DynamicObject getContext() {
        return context;
    }

    public void setContext(DynamicObject context) {
        this.context = context;
    }

    public RetrievalRuleMatchType getType() {
        return type;
    }

    public void setType(RetrievalRuleMatchType type) {
        this.type = type;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDimensionKey() {
        return dimensionKey;
    }

    public void setDimensionKey(String dimensionKey) {
        this.dimensionKey = dimensionKey;
    }

    /** The value fetched for the item, or null. */
    public Object getRetrievalValue(String uniqueCode) {
        return retrievalValues.get(uniqueCode);
    }

    public void putRetrievalValue(String uniqueCode, Object value) {
        retrievalValues.put(uniqueCode, value);
    }

    @Override
    public String toString() {
        return "RetrievalRuleMatchDimension{attFileBoId=" + attFileBoId + ", attFileId=" + attFileId
                + ", attPersonId=" + attPersonId + ", ownDate=" + ownDate
                + (dimensionKey == null ? "" : ", " + type + "=" + entryKey + "[" + index + "]#" + dimensionKey)
                + ", values=" + retrievalValues + '}';
    }
}
