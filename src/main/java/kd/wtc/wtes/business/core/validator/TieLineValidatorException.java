/*
 * A line validator rejects its person.
 */
package kd.wtc.wtes.business.core.validator;

public class TieLineValidatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TieLineValidatorException(String message) {
        super(message);
    }
}
