/*
 * Checked failure of a quota engine stage (initializers, lines), with the engine's error code.
 */
package kd.wtc.wtes.business.quota;

import kd.bos.exception.ErrorCode;

public class QuotaException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient ErrorCode errorCode;

    public QuotaException(Throwable cause, ErrorCode errorCode, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public QuotaException(ErrorCode errorCode, String message) {
        this(null, errorCode, message);
    }
}
