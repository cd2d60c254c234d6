/*
 * Calculation ranges of attendance persons for bill accounting. getAttPersonRangeForBill reads
 * every version of the persons' attendance files (wtp_attfilebase; only the given file BoIds when
 * some are given) and gives one range per version: the days the version is in effect (bsed to
 * bsled) and the file is open (startdate to enddate), cut to the asked period (a null bound leaves
 * that side open). A version with no day left is not legal; it keeps its own days and the reason.
 * The version query and the cut are public for the leave-plan ranges of BillAccountingRangeHelper.
 */
package kd.wtc.wtes.business.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.init.TieInitializerAttFile;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;

public final class AttCalTaskUtils {

    private static final String FIELDS = "id,boid,attperson,bsed,bsled,startdate,enddate,vaplan";

    private AttCalTaskUtils() {
    }

    public static List<AttPersonRange> getAttPersonRangeForBill(List<Long> attPersonIds, Date startDate, Date endDate,
                                                                Collection<Long> attFileBoIds) {
        List<AttPersonRange> ranges = new ArrayList<>();
        for (DynamicObject row : queryFileVersions(attPersonIds, attFileBoIds)) {
            Date[] span = effectiveSpan(row, startDate, endDate);
            boolean legal = span[0] != null && span[1] != null && !span[0].after(span[1]);
            ranges.add(new AttPersonRange(row.getLong("attperson.id"), row.getLong("boid"), row.getLong("id"),
                    legal ? span[0] : row.getDate("bsed"), legal ? span[1] : row.getDate("bsled"), legal,
                    legal ? null : ResManager.loadKDString("档案版本不在核算范围内。", "TieAttSubjectBuilder_2", "wtc-wtes-business")));
        }
        return ranges;
    }

    /** The file versions of the persons (and of the file BoIds when given), in store order. */
    public static List<DynamicObject> queryFileVersions(List<Long> attPersonIds, Collection<Long> attFileBoIds) {
        if (WTCCollections.isEmpty(attPersonIds)) {
            return Collections.emptyList();
        }
        QFilter filter = new QFilter("attperson.id", "in", attPersonIds);
        if (WTCCollections.isNotEmpty(attFileBoIds)) {
            filter.and("boid", "in", attFileBoIds);
        }
        DynamicObject[] rows = new HRBaseServiceHelper(TieInitializerAttFile.ENTITY_ATT_FILE).query(FIELDS, filter.toArray());
        List<DynamicObject> result = new ArrayList<>(rows.length);
        Collections.addAll(result, rows);
        return result;
    }

    /** The version's days in effect and open, cut to the period: {start, end}, either null when unbounded. */
    public static Date[] effectiveSpan(DynamicObject row, Date startDate, Date endDate) {
        Date start = latest(latest(row.getDate("bsed"), row.getDate("startdate")), startDate);
        Date end = earliest(earliest(row.getDate("bsled"), row.getDate("enddate")), endDate);
        return new Date[]{start, end};
    }

    private static Date latest(Date a, Date b) {
        return a == null ? b : b == null || a.after(b) ? a : b;
    }

    private static Date earliest(Date a, Date b) {
        return a == null ? b : b == null || a.before(b) ? a : b;
    }
}
