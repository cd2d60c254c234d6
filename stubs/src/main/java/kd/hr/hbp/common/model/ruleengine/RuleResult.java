/* Stand-in for the HR platform's rule-engine rule result: a plain bean (matched values by key) used by the launcher and tests. */
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RuleResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> matchResults = new LinkedHashMap<>();

    public Map<String, Object> getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(Map<String, Object> matchResults) {
        this.matchResults = matchResults == null ? new LinkedHashMap<>() : matchResults;
    }

    @Override
    public String toString() {
        return "RuleResult{matchResults=" + matchResults + "}";
    }
}
