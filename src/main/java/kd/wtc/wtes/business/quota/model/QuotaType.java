/*
 * A quota type as the quota run shows it: its name, its name in the formula language, and its
 * number.
 */
package kd.wtc.wtes.business.quota.model;

import java.io.Serializable;

public class QuotaType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String cnName;
    private String number;

    public void setName(String name) {
        this.name = name;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "QuotaType{" + number + ", " + name + '}';
    }
}
