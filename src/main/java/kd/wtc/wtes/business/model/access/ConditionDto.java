/*
 * One condition of a data-access setting: how its value is retrieved and the unique code of the
 * retrieved item.
 */
package kd.wtc.wtes.business.model.access;

import java.io.Serializable;

public class ConditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String retrievalWay;
    private String uniqueCode;

    public String getRetrievalWay() {
        return retrievalWay;
    }

    public void setRetrievalWay(String retrievalWay) {
        this.retrievalWay = retrievalWay;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    @Override
    public String toString() {
        return "ConditionDto{" + retrievalWay + ", " + uniqueCode + '}';
    }
}
