/*
 * Unchecked exception of the calculation engine. It carries an optional platform error code; the
 * message is the given text or the error code's message formatted with the arguments.
 */
package kd.wtc.wtes.common.lang;

import java.text.MessageFormat;

import kd.bos.exception.ErrorCode;

public class WtesException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The field is transient, so after serialization the error code comes back null while the
     * message is kept.
     */
    private final transient ErrorCode errorCode;

    public WtesException(String message) {
        super(message);
        this.errorCode = null;
    }

    public WtesException(Throwable cause) {
        super(cause);
        this.errorCode = null;
    }

    public WtesException(Throwable cause, String message) {
        super(message, cause);
        this.errorCode = null;
    }

    /**
     * The message is fixed when the exception is built, by format, and the code is kept for
     * callers to read.
     */
    public WtesException(ErrorCode errorCode, Object... args) {
        super(format(errorCode, args));
        this.errorCode = errorCode;
    }

    public WtesException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
        this.errorCode = errorCode;
    }

    /**
     * Builds the message from a code and its arguments without needing an exception. If the code
     * has no message and there are no arguments, the result is null.
     */
    public static String format(ErrorCode errorCode, Object... args) {
        if (errorCode == null) {
            // Without a code, the first argument becomes the message; for example, format(null,
            // "x", "y") gives "x".
            return args == null || args.length == 0 ? null : String.valueOf(args[0]);
        }
        String message = errorCode.getMessage();
        if (args == null || args.length == 0) {
            return message;
        }
        // A template without {0} cannot take arguments. One argument replaces it, while several
        // are added after it; for example, "Failed" with 1 and 2 gives "Failed [1, 2]".
        if (message == null || !message.contains("{0}")) {
            return args.length == 1 ? String.valueOf(args[0]) : message + " " + java.util.Arrays.toString(args);
        }
        // MessageFormat rules apply here, so single quotes in the template change how the
        // placeholders are read.
        return MessageFormat.format(message, args);
    }
}
