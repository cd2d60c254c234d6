/* Stand-in for the sibling module's WTCBizException: unchecked business failure, optionally carrying a platform error code. */
package kd.wtc.wtbs.common.lang;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

public class WTCBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public WTCBizException(String message) {
        super(message);
        this.errorCode = null;
    }

    /** The message is the code's message with {0}-style placeholders filled from args. */
    public WTCBizException(ErrorCode errorCode, Object... args) {
        super(errorCode == null ? null : ResManager.loadKDString(errorCode.getMessage(), errorCode.getCode(), "wtc-wtbs-common", args));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
