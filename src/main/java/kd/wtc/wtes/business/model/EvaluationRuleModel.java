/*
 * Which rule produced a result value: the rule's id and the entity it is kept in (e.g.
 * "wtp_varule", "wtp_qtgenconfig").
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;

public final class EvaluationRuleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String entityNumber;

    private EvaluationRuleModel(long id, String entityNumber) {
        this.id = id;
        this.entityNumber = entityNumber;
    }

    public static EvaluationRuleModel of(long id, String entityNumber) {
        return new EvaluationRuleModel(id, entityNumber);
    }

    @Override
    public String toString() {
        return entityNumber + "#" + id;
    }
}
