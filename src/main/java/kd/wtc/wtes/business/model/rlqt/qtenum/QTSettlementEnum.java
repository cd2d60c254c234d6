/*
 * Maps the settlement-dimension codes to constants, as described below. getByType returns the
 * constant whose type equals the code, and returns null for null or unknown codes.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

import java.util.Objects;

/**
 * description:
 * 结算维度
 *  A-按请假流转日期结算，B-按规则周期结算
 */
public enum QTSettlementEnum {

    TRANSFER_DATE("A"),

    PERIOD_DATE("B");




    public  final String type;

    QTSettlementEnum(String type){
        this.type = type;


    }

    public  static  QTSettlementEnum getByType(String type) {
        for (QTSettlementEnum value : values()) {
            if (Objects.equals(type, value.type)) {
                return value;
            }
        }
        return null;
    }
}
