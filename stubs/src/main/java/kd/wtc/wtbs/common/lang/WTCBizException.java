/* Stand-in for the sibling module's WTCBizException: unchecked business failure with a message; it takes no platform error code, so getErrorCode() gives null. */
package kd.wtc.wtbs.common.lang;

import kd.bos.exception.ErrorCode;

public class WTCBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public WTCBizException(String message) {
        super(message);
        this.errorCode = null;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
