/*
 * Stand-in for the sibling module's QTAccountModeHelper: the quota account modes of a calculation
 * task. "A" books leave against quota pools (the default); "B" books leave along deduction chains
 * of bill deal records.
 */
package kd.wtc.wtbs.business.util;

public final class QTAccountModeHelper {
    public static final String ACCOUNT_MODE_DEDUCT_CHAIN = "B";

    private QTAccountModeHelper() {
    }

    public static boolean isDeductChain(String accountMode) {
        return ACCOUNT_MODE_DEDUCT_CHAIN.equals(accountMode);
    }
}
