/*
 * Identity of one stored data package: person, file version, own date, version and shard, who
 * calculated it and when, and the item values it carries.
 */
package kd.wtc.wtes.business.model;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A mutable holder filled through setters: every field starts as null, or zero for shardingIndex,
 * except incrDecrItem, and no setter checks its argument, so callers must set each field they
 * later read.
 */
public class DataPackageInfo {

    private String version;
    private int shardingIndex;
    private Long attPersonId;
    private Long attFileid;
    private Long attFileVid;
    /**
     * Kept as the given java.util.Date object, so changing that object afterwards also changes
     * this package's own date; the same holds for calculateDate.
     */
    private Date ownDate;
    private Long calculatorId;
    private Date calculateDate;
    /**
     * Starts as the shared immutable empty list, so adding to the list returned by getIncrDecrItem
     * before any setter call throws UnsupportedOperationException; setIncrDecrItem can also
     * replace it with null, which the getter then returns.
     */
    private List<AttItemInstance> incrDecrItem = Collections.emptyList();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getShardingIndex() {
        return shardingIndex;
    }

    public void setShardingIndex(int shardingIndex) {
        this.shardingIndex = shardingIndex;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Long getAttFileid() {
        return attFileid;
    }

    public void setAttFileid(Long attFileid) {
        this.attFileid = attFileid;
    }

    public Long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(Long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public Long getCalculatorId() {
        return calculatorId;
    }

    public void setCalculatorId(Long calculatorId) {
        this.calculatorId = calculatorId;
    }

    public Date getCalculateDate() {
        return calculateDate;
    }

    public void setCalculateDate(Date calculateDate) {
        this.calculateDate = calculateDate;
    }

    public List<AttItemInstance> getIncrDecrItem() {
        return incrDecrItem;
    }

    public void setIncrDecrItem(List<AttItemInstance> incrDecrItem) {
        this.incrDecrItem = incrDecrItem;
    }
}
