/*
 * How a quota cycle treats an attendance-file change inside it (cross management organisation):
 * "A" no proration, "B" prorate by the file's days, "C" carry the previous file's lines down.
 */
package kd.wtc.wtes.business.model.rlqt.qtenum;

/**
 * description: 跨管理组织处理方式
 */
public enum QTCrossMangOrgEnum {

    CROSS_NONE("A"),

    CROSS_DAY("B"),

    CROSS_CARYY_DOWN("C");

    public final String type;

    QTCrossMangOrgEnum(String type) {
        this.type = type;
    }
}
