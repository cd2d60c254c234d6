/*
 * Loads the punch-card tag schemes from wtbd_punchcardtag: one row per version (time-sequence
 * fields as read by TimeSeqEntityGenerateUtils), whose entry rows (entryentity) map
 * timecardrelation + timebucketproperty + exceptiontype to a tag code (cardtag).
 */
package kd.wtc.wtes.business.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtes.business.model.rlra.PunchCardTagEntity;

public final class CardPointUtil {

    public static final String ENTITY_PUNCH_CARD_TAG = "wtbd_punchcardtag";

    private CardPointUtil() {
    }

    /**
     * The versions valid on at least one day of fromDate..toDate.
     */
    public static List<PunchCardTagEntity> listValidHisVersionsCardPointInRangeDate(LocalDate fromDate, LocalDate toDate) {
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY_PUNCH_CARD_TAG)
                .loadDynamicObjectArray(TimeSeqEntityGenerateUtils.getQueryCondition(fromDate, toDate));
        List<PunchCardTagEntity> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            PunchCardTagEntity entity = new PunchCardTagEntity(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row));
            for (DynamicObject entry : row.getDynamicObjectCollection("entryentity")) {
                entity.getTimeCardRelationMap().put(PunchCardTagEntity.relationKey(entry.getString("timecardrelation"),
                        entry.getString("timebucketproperty"), entry.getString("exceptiontype")), entry.getString("cardtag"));
            }
            result.add(entity);
        }
        return result;
    }
}
