/* Stand-in for the sibling module's answer to an atomic quota apply: all bills applied or none, the first error's code and the errors, and the outcome per bill id (OK or the reason). */
package kd.wtc.wtbs.common.deduction;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class QTAtomApplyResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String errCode;
    private String errMsg;
    private final Map<Long, String> billResults = new LinkedHashMap<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /** Bill id -> "OK" or why the bill could not be applied. */
    public Map<Long, String> getBillResults() {
        return billResults;
    }

    @Override
    public String toString() {
        return "QTAtomApplyResponse{success=" + success + ", errCode=" + errCode + ", errMsg=" + errMsg + ", bills=" + billResults + '}';
    }
}
