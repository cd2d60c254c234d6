/*
 * Fills a day move detail row (wtte_daymovedetail) from a trim result.
 */
package kd.wtc.wtes.business.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtes.business.model.attrecordadjust.AttRecordAdjust;
import kd.wtc.wtes.business.model.attrecordadjust.AttRecordTrimResult;

public final class AttRecordTrimUtil {

    private AttRecordTrimUtil() {
    }

    /**
     * Sets five fields of a row the caller made and saves nothing; the result must carry an
     * adjust, whose getters are called without a null check.
     */
    public static void builtTrimDy(DynamicObject trimDy, AttRecordTrimResult trimResult) {
        AttRecordAdjust adjust = trimResult.getAttRecordAdjust();
        trimDy.set("attfilebase", adjust.getAttFileBoId());
        trimDy.set("attitem", adjust.getAttItemId());
        trimDy.set("revisionhisid", adjust.getRevisionHisId());
        // Both values are kept so the row shows the value before and after the trim.
        trimDy.set("originalvalue", trimResult.getOriginalValue());
        trimDy.set("value", trimResult.getTrimmedValue());
    }
}
