/*
 * Raised when a run notices that it was asked to stop.
 */
package kd.wtc.wtes.business.core;

public class TieInterruptingException extends InterruptedException {

    private static final long serialVersionUID = 1L;

    public TieInterruptingException(String message) {
        super(message);
    }
}
