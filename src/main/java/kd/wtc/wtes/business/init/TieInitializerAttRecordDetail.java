/*
 * Loads attendance increase/decrease detail rows (the wtdtd_attincrdecr entity) for each
 * attendance file on the day before the date where that file's data in the run begins. It builds
 * an AttRecordDetailTable indexed by person, then local own date, then attendance item ID. First
 * the subjects are turned into a map from that previous day to the set of attendance file IDs.
 * Then one query runs per date, and the rows are converted into the nested map. Requests that are
 * not InitParamRequest, or queries that return no rows, give an empty table.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamRequest;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.attrecord.AttRecordDetailSingle;
import kd.wtc.wtes.business.model.attrecord.AttRecordDetailTable;

public class TieInitializerAttRecordDetail implements TieParamInitializer {
    private static final Log LOG = LogFactory.getLog(TieInitializerAttRecordDetail.class);
    /**
     * These fields are joined with commas into the query's select list, and coverData reads them
     * back by the same names.
     */
    private static final String[] INCR_SELECTS = {"attitemid.id", "owndate", "attitemvid.id", "value", "valuesecond", "valuelong", "attitemvid.unit", "attitemvid.datatype", "personid.id"};

    @Override
    public InitParamResult init(InitParam initRequest) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerAttRecordDetail initRequest,startDate{},endDate{}", initRequest.getStartDate(), initRequest.getEndDate());
        }
        // Only an InitParamRequest carries the subjects, so any other InitParam gets an
        // empty table.
        if (!(initRequest instanceof InitParamRequest)) {
            return InitParamResult.success(new AttRecordDetailTable(Collections.emptyMap()));
        }

        InitParamRequest initParamRequest = (InitParamRequest) initRequest;
        List<AttSubject> attSubjects = initParamRequest.getAttSubjects();
        // Several subjects can share a previous day, so grouping by date keeps the number of
        // queries to the number of distinct dates.
        Map<Date, Set<Long>> dateAttFileMap = getDateAttFileMap(attSubjects);
        List<DynamicObject> resultList = Lists.newArrayListWithExpectedSize(16);
        // Dates whose set of file IDs is empty are skipped, so no query is sent with an empty IN
        // list.
        for (Map.Entry<Date, Set<Long>> entry : dateAttFileMap.entrySet()) {
            if (CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // The filter matches rows whose attfileid is in the date's set and whose owndate
            // equals that date exactly.
            QFilter[] qFilters = new QFilter[1];
            qFilters[0] = new QFilter("attfileid", "in", entry.getValue())
                    .and(new QFilter("owndate", "=", entry.getKey()));
            HRBaseServiceHelper baseHelper = new HRBaseServiceHelper("wtdtd_attincrdecr");
            DynamicObject[] details = queryAttIncrDecr(baseHelper, qFilters);
            if (null != details && details.length > 0) {
                resultList.addAll(Arrays.asList(details));
            }
        }

        // With no rows from any date the table is empty, and the conversion is skipped.
        if (WTCCollections.isEmpty(resultList)) {
            return InitParamResult.success(new AttRecordDetailTable(Collections.emptyMap()));
        }

        // 封装db到bo
        Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attRecordDetailTableMap = getAttIncrDecrDetail(resultList);
        return InitParamResult.success(new AttRecordDetailTable(attRecordDetailTableMap));
    }

    /**
     * The key is midnight, in the system default zone, of the day before a start date. For a
     * subject starting on day 5 with file A starting on day 5 and file B starting on day 12, A
     * goes under day 4 and B goes under day 11.
     */
    private Map<Date, Set<Long>> getDateAttFileMap(List<AttSubject> attSubjects) {
        Map<Date, Set<Long>> dateAttFileMap = new HashMap<>(attSubjects.size());
        for (AttSubject attSubject : attSubjects) {
            Date preDate = Date.from(attSubject.getStartDate().minusDays(1L)
                    .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            // An existing set is reused, so subjects with the same start date merge their file
            // IDs.
            Set<Long> attFileBoIds = dateAttFileMap.get(preDate);
            if (CollectionUtils.isEmpty(attFileBoIds)) {
                attFileBoIds = new HashSet<>(attSubjects.size());
            }

            List<AttSubject.AttFileBo> attFileBos = attSubject.getAttFileBos();
            for (AttSubject.AttFileBo attFileBo : attFileBos) {
                // A file starting on the subject's start date uses the subject's previous day. A
                // file starting later, after a change within the period, gets its own previous-day
                // entry.
                if (attFileBo.getStartDate().isEqual(attSubject.getStartDate())) {
                    attFileBoIds.add(attFileBo.getAttFileBoid());
                } else {
                    //考勤档案在期间内发生变动，需要将其开始日期前一天对应的考勤档案也添加进去
                    Date otherPreDate = Date.from(attFileBo.getStartDate().minusDays(1L)
                            .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
                    Set<Long> otherAttFileBoIds = dateAttFileMap.get(otherPreDate);
                    if (CollectionUtils.isEmpty(otherAttFileBoIds)) {
                        otherAttFileBoIds = new HashSet<>(attFileBos.size());
                    }
                    otherAttFileBoIds.add(attFileBo.getAttFileBoid());
                    dateAttFileMap.put(otherPreDate, otherAttFileBoIds);
                }
            }
            // The subject's set is stored after the loop, so even a set left empty gets a key.
            // That key is then skipped in init.
            dateAttFileMap.put(preDate, attFileBoIds);
        }
        return dateAttFileMap;
    }

    /**
     * Every row passes through coverData, which fills the shared nested map in place.
     */
    private Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> getAttIncrDecrDetail(List<DynamicObject> attIncrDecrList) {
        Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attIncrDecrMap = Maps.newHashMapWithExpectedSize(attIncrDecrList.size());
        for (DynamicObject dyn : attIncrDecrList) {
            coverData(dyn, attIncrDecrMap);
        }
        return attIncrDecrMap;
    }


    /**
     * The person and date levels are created on first use. A second row for the same person, local
     * date and item replaces the first, so the last row queried wins.
     */
    private AttRecordDetailSingle coverData(DynamicObject row, Map<Long, Map<LocalDate, Map<Long, AttRecordDetailSingle>>> attIncrDecrMap) {
        Long attPersonId = row.getLong("personid.id");
        Map<LocalDate, Map<Long, AttRecordDetailSingle>> personDataMap = attIncrDecrMap.get(attPersonId);
        if (WTCCollections.isEmpty(personDataMap)) {
            personDataMap = Maps.newHashMapWithExpectedSize(16);
            attIncrDecrMap.put(attPersonId, personDataMap);
        }

        Date ownDate = row.getDate("owndate");
        // Own dates are midnights in the system default zone, as the query dates are, so the
        // stored date key is read in that zone too.
        LocalDate ownDateLocal = WTCDateUtils.toLocalDate(ownDate, ZoneId.systemDefault());
        Map<Long, AttRecordDetailSingle> itemDataMap = personDataMap.get(ownDateLocal);
        if (WTCCollections.isEmpty(itemDataMap)) {
            itemDataMap = Maps.newHashMapWithExpectedSize(16);
            personDataMap.put(ownDateLocal, itemDataMap);
        }

        long attItemId = row.getLong("attitemid.id");
        AttRecordDetailSingle single = new AttRecordDetailSingle();
        single.setAttItemId(attItemId);
        // The object keeps the raw Date as well, while the map key uses the converted LocalDate.
        single.setOwnDate(ownDate);
        single.setAttItemFid(row.getLong("attitemvid.id"));
        single.setValue(row.getBigDecimal("value"));
        single.setValueSecond(row.getBigDecimal("valuesecond"));
        single.setValueLong(row.getBigDecimal("valuelong"));
        single.setDateType(row.getString("attitemvid.datatype"));

        itemDataMap.put(attItemId, single);
        return single;
    }


    @Override
    public String category() {
        return "ATT_RECORD_DETAIL";
    }

    /**
     * One call returns every matching row for the given filters, with only the INCR_SELECTS
     * fields.
     */
    private DynamicObject[] queryAttIncrDecr(HRBaseServiceHelper baseHelper, QFilter... qFilters) {
        return baseHelper.query(String.join(",", INCR_SELECTS), qFilters);
    }
}
