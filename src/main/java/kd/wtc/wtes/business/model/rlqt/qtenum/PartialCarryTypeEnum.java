/*
 * Maps the codes "A" and "B" to the two partial-time carry types. getByType compares each
 * constant's type with Objects.equals and returns null for any other code, including null.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

import java.util.Objects;

/**
 * description: 碎片时间结转类型
 */
public enum  PartialCarryTypeEnum {

    QT_PARTIAL_FIXED("A"),

    QT_PARTIAL_PERCENT("B");




    public  final String type;

    PartialCarryTypeEnum(String type){
        this.type = type;


    }

    public  static PartialCarryTypeEnum getByType(String type) {
        for (PartialCarryTypeEnum value : values()) {
            if (Objects.equals(type, value.type)) {
                return value;
            }
        }
        return null;
    }
}
