/*
 * One entry of a quota generation config: the attendance item the generated quota is written to
 * (result item) and the item that holds its usable balance.
 */
package kd.wtc.wtes.business.model.rlqt;

import java.io.Serializable;

/**
 * description: 额度发放配置分录
 */
public class QTGenConfigEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long resultAttItem;

    private final long usableAttItem;

    public QTGenConfigEntry(Long resultAttItem, long usableAttItem) {
        this.resultAttItem = resultAttItem;
        this.usableAttItem = usableAttItem;
    }

    public Long getResultAttItem() {
        return resultAttItem;
    }

    public long getUsableAttItem() {
        return usableAttItem;
    }

    @Override
    public String toString() {
        return "QTGenConfigEntry{resultAttItem=" + resultAttItem + ", usableAttItem=" + usableAttItem + '}';
    }
}
