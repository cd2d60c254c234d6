/* Stand-in for the HR platform's rule-engine policy result: a plain bean (rule results plus default results by key) used by the launcher and tests. */
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PolicyResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<RuleResult> ruleResults = new ArrayList<>();
    private Map<String, Object> defaultResults = new LinkedHashMap<>();

    /** The matched rules; empty when only the defaults apply. */
    public List<RuleResult> getRuleResults() {
        return ruleResults;
    }

    public Map<String, Object> getDefaultResults() {
        return defaultResults;
    }

    public void setDefaultResults(Map<String, Object> defaultResults) {
        this.defaultResults = defaultResults == null ? new LinkedHashMap<>() : defaultResults;
    }

    @Override
    public String toString() {
        return "PolicyResult{ruleResults=" + ruleResults + ", defaultResults=" + defaultResults + "}";
    }
}
