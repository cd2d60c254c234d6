/*
 * A quota initializer refuses to load its data; the engine ends the run with its error.
 */
package kd.wtc.wtes.business.quota.init;

import kd.bos.exception.ErrorCode;

public class QuotaParamInitException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient ErrorCode errorCode;

    public QuotaParamInitException(ErrorCode errorCode) {
        super(errorCode == null ? null : errorCode.getMessage());
        this.errorCode = errorCode;
    }
}
