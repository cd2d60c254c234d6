/*
 * A parameter validator rejects the run's request or init data.
 */
package kd.wtc.wtes.business.core.validator;

public class TieParamValidatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TieParamValidatorException(String message) {
        super(message);
    }
}
