/*
 * Base of the engine's validators: initValidator hands in the request, the run's variables and init
 * data and, for line validators, the subject and line variables; validate() throws to reject.
 */
package kd.wtc.wtes.business.core.validator;

import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;

public abstract class AbstractTieValidator {

    protected TieRequest tieRequest;
    protected Map<String, Object> engineVars;
    protected Map<String, Object> initParams;
    protected AttSubject attSubject;
    protected Map<String, Object> lineVars;

    public void initValidator(TieRequest tieRequest, Map<String, Object> engineVars, Map<String, Object> initParams,
                              AttSubject attSubject, Map<String, Object> lineVars) {
        this.tieRequest = tieRequest;
        this.engineVars = engineVars;
        this.initParams = initParams;
        this.attSubject = attSubject;
        this.lineVars = lineVars;
    }

    public TieRequest getTieRequest() {
        return tieRequest;
    }

    public abstract void validate();
}
