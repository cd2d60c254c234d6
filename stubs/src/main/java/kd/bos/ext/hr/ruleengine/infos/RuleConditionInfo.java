/* Stand-in for the platform's rule-condition bean: a JSON-bound bean (the project reads no members of it; unknown JSON fields are ignored), used by the launcher and tests. */
package kd.bos.ext.hr.ruleengine.infos;

import java.io.Serializable;

public class RuleConditionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
