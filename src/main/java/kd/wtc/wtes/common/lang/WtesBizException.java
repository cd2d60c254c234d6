/*
 * Business error of the calculation engine (bad or missing configuration or data), with the same
 * message rules as WtesException.
 */
package kd.wtc.wtes.common.lang;

import kd.bos.exception.ErrorCode;

public class WtesBizException extends WtesException {

    private static final long serialVersionUID = 1L;

    public WtesBizException(String message) {
        super(message);
    }

    public WtesBizException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }
}
