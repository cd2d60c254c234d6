/*
 * Maps the codes "A" and "B" to the two carry modes. getByType scans values() with Objects.equals,
 * so a null or unknown code gives null.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

import java.util.Objects;

/**
 * description: 结转模式
 */
public enum QTCrossCarryModeEnum {

    QT_CROSS_ALL("A"),

    QT_CROSS_PART("B");




    public  final String type;

    QTCrossCarryModeEnum(String type){
        this.type = type;


    }

    public  static  QTCrossCarryModeEnum getByType(String type) {
        for (QTCrossCarryModeEnum value : values()) {
            if (Objects.equals(type, value.type)) {
                return value;
            }
        }
        return null;
    }
}
