/*
 * Loads the attendance periods of the run's persons (ATT_PERIOD) from wtp_perattperiod: each
 * person's share of an attendance period whose own days overlap the run, limited to the run's
 * files when it names any, in time order per attendance person. Reads no earlier init data.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttPeriodTable;

public class TieInitializerAttPeriod implements TieParamInitializer {

    public static final String ENTITY_PER_ATT_PERIOD = "wtp_perattperiod";

    /**
     * Each row getter in load reads one of these fields, the reference fields through their ".id"
     * path, so this list and those getters must name the same fields.
     */
    private static final String FIELDS = "id,attperson,attfile,attfilebo,attperiod,attperiodstartdate,attperiodenddate,"
            + "perattbegindate,perattenddate";

    @Override
    public InitParamResult init(InitParam initParam) {
        // Hands load the request's persons, file BoIds and both run days, and wraps the resulting
        // table as a successful init result.
        return InitParamResult.success(load(initParam.getAttPersonIds(), initParam.getAttFileBoIdList(),
                initParam.getStartDate(), initParam.getEndDate()));
    }

    @Override
    public String category() {
        return "ATT_PERIOD";
    }

    /** The persons' periods overlapping startDate..endDate, limited to the file BoIds when any are given. */
    public AttPeriodTable load(Collection<Long> attPersonIds, Collection<Long> attFileBoIds, LocalDate startDate,
            LocalDate endDate) {
        // Keyed by attendance person id. A person with no matching period gets no key at all, not
        // an empty list.
        Map<Long, List<PerAttPeriod>> periodMap = new HashMap<>(16);
        // With no persons, an empty table is returned before any filter or query is built.
        if (WTCCollections.isEmpty(attPersonIds)) {
            return new AttPeriodTable(periodMap);
        }
        // Both bounds are inclusive, so a period is kept when it overlaps the run by at least one
        // day. For a run of 3 to 5 March, a share from 1 to 3 March passes (1 ≤ 5, 3 ≥ 3), while
        // one from 6 to 31 March fails on its begin date.
        QFilter filter = new QFilter("attperson.id", "in", attPersonIds)
                .and("perattbegindate", "<=", WTCDateUtils.toDate(endDate))
                .and("perattenddate", ">=", WTCDateUtils.toDate(startDate));
        // The file condition is added only when BoIds are given; a null or empty collection keeps
        // the periods of all the persons' files.
        if (WTCCollections.isNotEmpty(attFileBoIds)) {
            filter.and("attfilebo.id", "in", attFileBoIds);
        }
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_PER_ATT_PERIOD).query(FIELDS, filter.toArray())) {
            PerAttPeriod period = new PerAttPeriod();
            period.setId(row.getString("id"));
            period.setPersonId(row.getLong("attperson.id"));
            period.setFileId(row.getLong("attfile.id"));
            period.setFileBoId(row.getLong("attfilebo.id"));
            period.setAttPeriodId(row.getLong("attperiod.id"));
            period.setAttPeriodStartDate(row.getDate("attperiodstartdate"));
            period.setAttPeriodEndDate(row.getDate("attperiodenddate"));
            period.setPerAttBeginDate(row.getDate("perattbegindate"));
            period.setPerAttEndDate(row.getDate("perattenddate"));
            periodMap.computeIfAbsent(period.getPersonId(), k -> new ArrayList<>(4)).add(period);
        }
        for (List<PerAttPeriod> periods : periodMap.values()) {
            // Each person's periods are sorted ascending by their own begin date, so the earliest
            // share comes first.
            periods.sort(Comparator.comparing(PerAttPeriod::getPerAttBeginDate));
        }
        return new AttPeriodTable(periodMap);
    }
}
