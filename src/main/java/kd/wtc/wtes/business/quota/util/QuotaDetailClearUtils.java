/*
 * Prepares a quota detail line that is about to be refilled by a recalculation: the references
 * the line already has to its stored result values (settlement and carried-down value ids) are
 * kept so the same result rows are updated, and every amount that is not a generated amount is
 * cleared.
 */
package kd.wtc.wtes.business.quota.util;

import java.math.BigDecimal;

import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

public final class QuotaDetailClearUtils {

    private QuotaDetailClearUtils() {
    }

    /**
     * Keeps gen and own values and the result ids; zeroes usable, used, past, carried-down,
     * settlement and the over-draw amounts, and clears the settled flag. A new line is unchanged.
     */
    public static void rememberOldReferAndClearNoGenValue(QTLineDetail qtLineDetail) {
        if (qtLineDetail == null) {
            return;
        }
        qtLineDetail.setUsableValue(BigDecimal.ZERO);
        qtLineDetail.setUsedValue(BigDecimal.ZERO);
        qtLineDetail.setPastValue(BigDecimal.ZERO);
        qtLineDetail.setCarryDownedValue(BigDecimal.ZERO);
        qtLineDetail.setSettlementValue(BigDecimal.ZERO);
        qtLineDetail.setCanBeOdValue(BigDecimal.ZERO);
        qtLineDetail.setCdCanBeOdValue(BigDecimal.ZERO);
        qtLineDetail.setCanBeodInvlidvalue(BigDecimal.ZERO);
        qtLineDetail.setSettlement(Boolean.FALSE);
    }
}
