/*
 * One version of an attendance item (wtbd_attitem): its value type, unit (day, hour, minute,
 * second), decimal places and tail rule, and whether it is an original item.
 */
package kd.wtc.wtes.business.model;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtes.business.model.attitem.DataType;

/**
 * An immutable item version: its identity (getBid for the item, getId for this version, as
 * toString labels them) comes from the TimeSeqInfo passed to the super constructor, and every
 * other setting is fixed at construction.
 */
public class AttItemSpec extends AbstractTimeSeqVersion {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final DataType dataType;
    private final String unit;
    private final int dataAccuracy;
    private final String precisionTail;
    private final boolean originalItem;

    public AttItemSpec(TimeSeqInfo timeSeqInfo, String name, DataType dataType, String unit, int dataAccuracy,
            String precisionTail, boolean originalItem) {
        super(timeSeqInfo);
        this.name = name;
        this.dataType = dataType;
        this.unit = unit;
        this.dataAccuracy = dataAccuracy;
        this.precisionTail = precisionTail;
        this.originalItem = originalItem;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * The number of decimal places as given; nothing here checks its range.
     */
    public int getDataAccuracy() {
        return dataAccuracy;
    }

    public String getPrecisionTail() {
        return precisionTail;
    }

    public boolean isOriginalItem() {
        return originalItem;
    }

    @Override
    public String toString() {
        // Prints only bid, version id, name, data type and unit, so two versions that differ only
        // in accuracy, tail rule or the original flag print alike.
        return "AttItemSpec{bid=" + getBid() + ", vid=" + getId() + ", name=" + name + ", dataType=" + dataType + ", unit="
                + unit + '}';
    }
}
