/* Stand-in for the sibling quota module's QTType: a quota type as a deduction rule names it. */
package kd.wtc.wtp.business.cumulate.calculate.model;

import java.io.Serializable;

public class QTType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long id;

    public QTType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "QTType{id=" + id + '}';
    }
}
