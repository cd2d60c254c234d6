/*
 * Helpers over formula plan entities.
 */
package kd.wtc.wtes.business.model.util;

import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtbs.business.model.attfile.AttFileScheduleEntity;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtes.business.model.rlfm.FormulaPlanPackage;

/**
 * Holds only static helpers; the private constructor below keeps it from being instantiated.
 */
public class FormulaEntityUtils {

    private FormulaEntityUtils() {
    }

    /** The formula configuration ids of every version of every scheduled plan package, in order. */
    public static List<Long> getConfigIdListFromPlanSeqBoMap(List<AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>>> planList) {
        // A new mutable list is returned even for a null plan list, so callers can always add to
        // the result.
        List<Long> ids = new ArrayList<>(16);
        if (planList == null) {
            return ids;
        }
        for (AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>> schedule : planList) {
            // A null schedule, or one without a time-sequence object, is skipped instead of
            // failing the whole collection.
            if (schedule == null || schedule.getEntity() == null) {
                continue;
            }
            for (FormulaPlanPackage plan : schedule.getEntity().getVersions()) {
                // Ids are appended in schedule order, then version order, and duplicates are kept:
                // two versions that both list config 7 give [7, 7].
                ids.addAll(plan.getFormulaConfigIds());
            }
        }
        return ids;
    }
}
