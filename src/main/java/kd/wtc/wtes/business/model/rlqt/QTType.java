/*
 * A quota type as the quota rules see it: id, number and how its quota is generated.
 */
package kd.wtc.wtes.business.model.rlqt;

import kd.wtc.wtbs.business.Entity;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTGenTypeEnum;

/**
 * description: 额度类型
 */
public class QTType extends Entity {

    private static final long serialVersionUID = 1L;

    private final QTGenTypeEnum qTGenTypeEnum;

    public QTType(long id, String number, QTGenTypeEnum qTGenTypeEnum) {
        super(id, number);
        this.qTGenTypeEnum = qTGenTypeEnum;
    }

    public QTGenTypeEnum getqTGenTypeEnum() {
        return qTGenTypeEnum;
    }
}
