/* Stand-in for the sibling module's service-length algorithm switch: the date from which the new counting algorithm applies, read from the in-memory entity wtbs_calalgorithm (field splitdate, first row); 1970-01-01 when none is stored. */
package kd.wtc.wtbs.business.quota;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public final class NewCalEffectiveDateUtils {

    public static final String ENTITY = "wtbs_calalgorithm";

    private NewCalEffectiveDateUtils() {
    }

    public static LocalDate algorithmSplitDate() {
        List<DynamicObject> rows = EntityStore.query(ENTITY);
        if (rows.isEmpty() || rows.get(0).getDate("splitdate") == null) {
            return LocalDate.of(1970, 1, 1);
        }
        return WTCDateUtils.toLocalDate(rows.get(0).getDate("splitdate"));
    }
}
