/*
 * Base of the validators that check one line (person) before its dates run.
 */
package kd.wtc.wtes.business.core.validator;

public abstract class AbstractTieLineValidator extends AbstractTieValidator {
}
