/*
 * An initializer refuses to load its data; the engine ends the run with its error.
 */
package kd.wtc.wtes.business.core.init;

import kd.bos.exception.ErrorCode;

public class TieParamInitException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient ErrorCode errorCode;

    public TieParamInitException(ErrorCode errorCode) {
        super(errorCode == null ? null : errorCode.getMessage());
        this.errorCode = errorCode;
    }
}
