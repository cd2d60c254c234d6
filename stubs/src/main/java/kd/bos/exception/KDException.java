/* Stand-in for the platform's base exception: a RuntimeException carrying an ErrorCode, whose message is the code's message formatted with the args, used by the launcher and tests. */
package kd.bos.exception;

import kd.bos.dataentity.resource.ResManager;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final ErrorCode errorCode;
    private final Object[] args;

    public KDException(ErrorCode errorCode, Object... args) {
        this((Throwable) null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
        this.errorCode = errorCode;
        this.args = args == null ? new Object[0] : args;
    }

    private static String format(ErrorCode errorCode, Object[] args) {
        if (errorCode == null) {
            return null;
        }
        return ResManager.loadKDString(errorCode.getMessage(), errorCode.getCode(), "", args == null ? new Object[0] : args);
    }
}
