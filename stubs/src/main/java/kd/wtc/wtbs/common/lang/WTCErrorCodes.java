/* Stand-in for the sibling module's WTCErrorCodes: error codes shared by WTC services. */
package kd.wtc.wtbs.common.lang;

import kd.bos.exception.ErrorCode;

public final class WTCErrorCodes {
    /** A query would return more rows than allowed; {0} is the row count, {1} the limit. */
    public static final ErrorCode QUERY_OVER_MAX_SIZE = new ErrorCode("WTC_QUERY_OVER_MAX_SIZE",
            "Query result size {0} exceeds the maximum {1}.");

    private WTCErrorCodes() {
    }
}
