/*
 * Checked failure of an engine stage (initializers, lines), with the engine's error code.
 */
package kd.wtc.wtes.business.core;

import kd.bos.exception.ErrorCode;

public class TieException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient ErrorCode errorCode;

    public TieException(Throwable cause, ErrorCode errorCode, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
