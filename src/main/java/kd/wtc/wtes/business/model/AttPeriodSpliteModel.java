/*
 * The rows of a period summary: the period totals (wtctd_atttotalbase) and their item details
 * (wtctd_atttotaldetail).
 */
package kd.wtc.wtes.business.model;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Holds both collections by reference without copying them, so rows added or removed through
 * either getter change what every other holder of this model sees; the constructor does not check
 * them, so either may be null.
 */
public class AttPeriodSpliteModel {

    private final DynamicObjectCollection mainDynamicObjects;
    private final DynamicObjectCollection detailDynamicObjects;

    public AttPeriodSpliteModel(DynamicObjectCollection mainDynamicObjects, DynamicObjectCollection detailDynamicObjects) {
        this.mainDynamicObjects = mainDynamicObjects;
        this.detailDynamicObjects = detailDynamicObjects;
    }

    public DynamicObjectCollection getMainDynamicObjects() {
        return mainDynamicObjects;
    }

    public DynamicObjectCollection getDetailDynamicObjects() {
        return detailDynamicObjects;
    }
}
