/* Stand-in for the platform's business exception: a KDException for business-rule failures, used by the launcher and tests. */
package kd.bos.exception;

public class KDBizException extends KDException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(new ErrorCode("KDBizException", message));
    }
}
