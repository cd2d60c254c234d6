/* Stand-in for the sibling module's result of an incremental bill calculation: success, or the failure code, and whether the caller should try again. */
package kd.wtc.wtbs.common.model.bill;

import java.io.Serializable;

public class BillIncrCalcRes implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean success;
    private final String code;
    private boolean retry;

    private BillIncrCalcRes(boolean success, String code) {
        this.success = success;
        this.code = code;
    }

    public static BillIncrCalcRes success() {
        return new BillIncrCalcRes(true, null);
    }

    public static BillIncrCalcRes failure(String code) {
        return new BillIncrCalcRes(false, code);
    }

    public BillIncrCalcRes setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public boolean isRetry() {
        return retry;
    }

    @Override
    public String toString() {
        return "BillIncrCalcRes{success=" + success + ", code=" + code + ", retry=" + retry + '}';
    }
}
