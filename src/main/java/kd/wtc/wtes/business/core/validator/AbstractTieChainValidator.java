/*
 * Base of the validators that check one date of a line before its steps run.
 */
package kd.wtc.wtes.business.core.validator;

import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;

public abstract class AbstractTieChainValidator extends AbstractTieValidator {

    protected AttSubject.AttSubjectEntry attSubjectEntry;

    public void initValidator(TieRequest tieRequest, Map<String, Object> engineVars, Map<String, Object> initParams,
                              AttSubject attSubject, Map<String, Object> lineVars, AttSubject.AttSubjectEntry attSubjectEntry) {
        initValidator(tieRequest, engineVars, initParams, attSubject, lineVars);
        this.attSubjectEntry = attSubjectEntry;
    }
}
