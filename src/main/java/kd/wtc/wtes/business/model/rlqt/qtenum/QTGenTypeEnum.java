/*
 * How a quota type is generated: "A" regularly per cycle, "B" dynamically from events, where each
 * detail line is generated on its own.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

/**
 * description: 额度生成方式
 */
public enum QTGenTypeEnum {

    GEN_REGULAR("A"),

    GEN_DYNAMIC("B");

    public final String type;

    QTGenTypeEnum(String type) {
        this.type = type;
    }
}
