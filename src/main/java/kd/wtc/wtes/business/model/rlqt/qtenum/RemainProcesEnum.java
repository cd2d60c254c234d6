/*
 * Maps the codes "A", "B" and "C" to the ways of handling remaining partial time. Lookup by code
 * never yields null.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

import java.util.Objects;

/**
 * description: 碎片时间处理方式
 */
public enum RemainProcesEnum {

    QT_INVALID("A"),

    QT_TO_PAY("B"),//实发工资

    QT_NO_PROCESSED("C");


    public  final String type;

    RemainProcesEnum(String type){
        this.type = type;

    }



    public  static RemainProcesEnum getByType(String type) {
        for (RemainProcesEnum value : values()) {
            if (Objects.equals(type, value.type)) {
                return value;
            }
        }
        // An unknown or null code falls back to QT_INVALID instead of null. For example,
        // getByType("Z") gives QT_INVALID.
        return QT_INVALID;
    }

}
