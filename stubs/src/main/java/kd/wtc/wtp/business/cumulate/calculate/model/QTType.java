/* Stand-in for the sibling quota module's QTType: a quota type as a deduction rule names it (id and number). */
package kd.wtc.wtp.business.cumulate.calculate.model;

import java.io.Serializable;

public class QTType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String number;

    public QTType(Long id, String number) {
        this.id = id;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "QTType{id=" + id + ", number=" + number + '}';
    }
}
