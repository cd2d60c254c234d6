/*
 * Builds the attendance subjects for bill accounting from a TieRequest. check() queries person
 * ranges for the request's persons and dates, and keeps only ranges whose file base boId is in the
 * request's boId list. Each kept range becomes a version that is either legal, and grouped by
 * boId, or excluded. Legal versions are wrapped into one AttFileBo per boId and then one
 * AttSubject per person. Excluded versions become AttExcludeSubject entries unless the same boId
 * also has a legal version. setTieRequest must run before check(), and the getters return only
 * what the last check() stored, which is null before it runs.
 */
package kd.wtc.wtes.business.bill;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.engine.TieRangeChecker;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.util.AttCalTaskUtils;
import kd.wtc.wtes.common.util.Assert;

/**
 * description: VA范围基础数据查询
 */
public class BillAccountingRangeChecker implements TieRangeChecker {

    private final static Log LOG = LogFactory.getLog(BillAccountingRangeChecker.class);
    /**
     * Read by check() and by genAttSubject and genAttFileVersion, so it must be set before check()
     * runs.
     */
    private TieRequest tieRequest;
    /**
     * Stays null unless a check() run ends with no legal subject.
     */
    private String excludeMessage;
    /**
     * Results of check(); both lists are null until check() has run.
     */
    private List<AttSubject> attSubjectList;
    private List<AttExcludeSubject> attExcludeSubjectList;


    @Override
    public void setTieRequest(TieRequest tieRequest) {
        Assert.nonNull(tieRequest, "tieRequest");
        this.tieRequest = tieRequest;
    }

    @Override
    public void check() {
        List<Long> attPersonIds = tieRequest.getAttPersonIds();
        List<Long> attFileBoIds = tieRequest.getAttFileBoids();
        // Copied into a set so the per-range membership test in the loop is a hash lookup;
        // duplicate boIds collapse.
        Set<Long> attFileBoIdSet = new HashSet<>(attFileBoIds);
        if (LOG.isDebugEnabled()) {
            LOG.debug("attFileBoIds {}", attFileBoIds.size());
        }
        try {
            // The optional LocalDate bounds become Date values in the request's zone; a missing
            // bound stays null and is passed as null to both range queries.
            Date startDate = null != tieRequest.getStartDate() ? WTCDateUtils.toDate(tieRequest.getStartDate(), tieRequest.getZoneId()) : null;
            Date endDate = null != tieRequest.getEndDate() ? WTCDateUtils.toDate(tieRequest.getEndDate(), tieRequest.getZoneId()) : null;
            List<AttPersonRange> rangeList = AttCalTaskUtils.getAttPersonRangeForBill(attPersonIds, startDate, endDate, null);
            if (LOG.isDebugEnabled()) {
                LOG.debug(ResManager.loadKDString("查询人员数据实际计算范围查询参数{},返回结果{}。", "TieAttSubjectBuilder_0", "wtc-wtes-business"), attPersonIds.size(), rangeList.size());
            }
            // 分离合法的档案版本
            Map<Long, List<AttSubject.AttFileVersion>> boIdToAttFileVersionsMap = Maps.newHashMapWithExpectedSize(rangeList.size());
            // Holds one excluded version per boId; if a boId has several illegal ranges, the last
            // one seen overwrites the earlier ones.
            Map<Long, AttSubject.AttFileVersion> excludeBoIdToAttFileVersionMap = Maps.newHashMapWithExpectedSize(rangeList.size());
            // Keyed by the version id (attFileBaseId), so later steps can go from a version's vid
            // back to its person and boId.
            Map<Long, AttPersonRange> vidToPersonMap = Maps.newHashMapWithExpectedSize(rangeList.size());
            // 获取人员假期方案的生效区间
            Map<Long, List<Tuple<Date, Date>>> personBillRangeMap = BillAccountingRangeHelper.BillMaxEffectiveRangeQuery(startDate, endDate, attPersonIds);
            for (AttPersonRange range : rangeList) {
                // Ranges for file bases the request did not ask for are dropped before anything is
                // recorded for them.
                if (!attFileBoIdSet.contains(range.getAttFileBaseBoId())) {
                    continue;
                }
                // Filled before the legality test, so both legal and excluded versions can later
                // find their range here.
                vidToPersonMap.put(range.getAttFileBaseId(), range);
                AttSubject.AttFileVersion attFileVersion = genAttFileVersion(range, personBillRangeMap);
                // A range is legal only when its flag is true, both dates are present and start is
                // not after end. For example, a range that starts one day after it ends goes to
                // the excluded map even if its flag is true.
                if (range.getLegal() && null != range.getStartDate() && null != range.getEndDate() && range.getStartDate().compareTo(range.getEndDate()) <= 0) {
                    List<AttSubject.AttFileVersion> attFileVersions = boIdToAttFileVersionsMap.computeIfAbsent(range.getAttFileBaseBoId(), k -> new ArrayList(10));
                    attFileVersions.add(attFileVersion);
                } else {
                    // 若出现不合法
                    excludeBoIdToAttFileVersionMap.put(range.getAttFileBaseBoId(), attFileVersion);
                }
            }

            // 处理人员档案版本
            Map<Long, List<AttSubject.AttFileBo>> attFileBoListMap = dealAttFileVersions(boIdToAttFileVersionsMap, vidToPersonMap);
            // 生成人员計算范围
            attSubjectList = dealAttFileBos(attFileBoListMap);
            // 处理 不合法的档案版本
            attExcludeSubjectList = dealExcludeSubject(excludeBoIdToAttFileVersionMap, vidToPersonMap,
                boIdToAttFileVersionsMap, Collections.emptyMap());
            // excludeMessage is set only when no legal subject exists; otherwise it keeps its
            // earlier value.
            if (attSubjectList.isEmpty()) {
                excludeMessage = ResManager.loadKDString("所有档案版本不在核算范围内。", "TieAttSubjectBuilder_1", "wtc-wtes-business");
            }

            return;
        } catch (Exception exception) {
            // The log records only the number of person ids. The same exception is rethrown, so
            // callers still see the failure and the result fields stay as they were.
            LOG.warn(ResManager.loadKDString("查询人员数据实际计算范围查询参数{}。", "TieAttSubjectBuilder_4", "wtc-wtes-business", attPersonIds.size()), exception);
            throw exception;
        }
    }


    /**
     * Turns excluded versions into at most one AttExcludeSubject per boId. A boId is skipped when
     * it also has legal versions, so a file base with even one legal range is never reported as
     * excluded. A non-empty text in exBoIdMap overrides the range's own message; check() passes an
     * empty map, so the range message is always used there.
     */
    private List<AttExcludeSubject> dealExcludeSubject(Map<Long, AttSubject.AttFileVersion> excludeBoIdToAttFileVersionMap,
                                                       Map<Long, AttPersonRange> vidToPersonMap,
                                                       Map<Long, List<AttSubject.AttFileVersion>> boIdToAttFileVersionsMap,
                                                       Map<Long, String> exBoIdMap) {
        Map<Long, AttExcludeSubject> boIdToAttExcludeSubjectMap = new HashMap<>(16);
        for (Map.Entry<Long, AttSubject.AttFileVersion> attFileVersionEntry : excludeBoIdToAttFileVersionMap.entrySet()) {
            // 理论上一个人员一段核算范围
            AttSubject.AttFileVersion attFileVersion = attFileVersionEntry.getValue();
            long attFileVid = attFileVersion.getAttFileVid();
            // Never null when called from check(), because every version built in its loop had its
            // range stored under the same vid.
            AttPersonRange attPersonRange = vidToPersonMap.get(attFileVid);
            // 附加考虑已经进入 合法结果的人员 要排除列表
            if (!boIdToAttFileVersionsMap.containsKey(attPersonRange.getAttFileBaseBoId()) &&
                !boIdToAttExcludeSubjectMap.containsKey(attPersonRange.getAttFileBaseBoId())) {
                String message = attPersonRange.getMessage();
                String exMessage = exBoIdMap.get(attPersonRange.getAttFileBaseBoId());
                if (HRStringUtils.isNotEmpty(exMessage)) {
                    message = exMessage;
                }
                AttExcludeSubject attExcludeSubject = genAttExcludeSubject(
                    attPersonRange.getPersonId(), attFileVersionEntry.getKey(), message);
                // Keyed by the entry's boId, which also stops a second entry for the same boId
                // from being added.
                boIdToAttExcludeSubjectMap.put(attFileVersionEntry.getKey(), attExcludeSubject);
            }
        }
        return new ArrayList<>(boIdToAttExcludeSubjectMap.values());
    }

    /**
     * Emits one AttSubject per person key; the order follows HashMap iteration, not the query
     * order.
     */
    private List<AttSubject> dealAttFileBos(Map<Long, List<AttSubject.AttFileBo>> attFileBoListMap) {
        List<AttSubject> attSubjectList = new ArrayList<>(10);
        for (Map.Entry<Long, List<AttSubject.AttFileBo>> attFileBoListEntry : attFileBoListMap.entrySet()) {
            List<AttSubject.AttFileBo> attFileBos = attFileBoListEntry.getValue();
            Long personId = attFileBoListEntry.getKey();
            attSubjectList.add(genAttSubject(personId, attFileBos));
        }
        return attSubjectList;
    }

    /**
     * Wraps each boId's versions in an AttFileBo and groups those by person id, so the returned
     * map is keyed by person id. The person is taken from the range of the first version in the
     * list. Lists built by check() are never empty, so the 0L fallback is not reached from there.
     */
    private Map<Long, List<AttSubject.AttFileBo>> dealAttFileVersions(Map<Long, List<AttSubject.AttFileVersion>> boIdToAttFileVersionMap,
                                                                      Map<Long, AttPersonRange> vidToPersonMap) {
        Map<Long, List<AttSubject.AttFileBo>> personIdToAttFileBosMap = Maps.newHashMapWithExpectedSize(16);
        for (Map.Entry<Long, List<AttSubject.AttFileVersion>> attFileVersionEntry : boIdToAttFileVersionMap.entrySet()) {
            List<AttSubject.AttFileVersion> attFileVersions = attFileVersionEntry.getValue();
            Long boId = attFileVersionEntry.getKey();
            AttSubject.AttFileBo attFileBo = genAttFileBo(boId, attFileVersions);
            AttPersonRange attPersonRange = vidToPersonMap.get(WTCCollectionIndexUtil.getEleFromList(attFileVersions, 0).isPresent() ?
                WTCCollectionIndexUtil.getEleFromList(attFileVersions, 0).get().getAttFileVid() : 0L);
            Long personId = attPersonRange.getPersonId();
            List<AttSubject.AttFileBo> attFileBos = personIdToAttFileBosMap.computeIfAbsent(personId, k -> new ArrayList(10));
            attFileBos.add(attFileBo);
        }
        return personIdToAttFileBosMap;
    }

    private AttExcludeSubject genAttExcludeSubject(Long personId, Long boId, String exMessage) {
        return new AttExcludeSubject(personId, boId, exMessage);
    }

    private AttSubject genAttSubject(Long personId, List<AttSubject.AttFileBo> attFileBos) {
        AttSubject attSubject = new AttSubject(personId, attFileBos);
        // Every subject carries the request's zone, the same zone used to convert its version
        // dates.
        attSubject.setZoneId(tieRequest.getZoneId());
        return attSubject;
    }

    private AttSubject.AttFileBo genAttFileBo(long attFileBoId, List<AttSubject.AttFileVersion> attFileVersions) {
        return new AttSubject.AttFileBo(attFileBoId, attFileVersions);
    }

    /**
     * Converts the range dates to LocalDate in the request's zone and attaches that person's bill
     * effective ranges. Every version of one person shares the same list, which may be null when
     * the person has no entry in personBillRangeMap.
     */
    private AttSubject.AttFileVersion genAttFileVersion(AttPersonRange range, Map<Long, List<Tuple<Date, Date>>> personBillRangeMap) {
        LocalDate startDate = WTCDateUtils.toLocalDate(range.getStartDate(), tieRequest.getZoneId());
        LocalDate endDate = WTCDateUtils.toLocalDate(range.getEndDate(), tieRequest.getZoneId());
        Long personId = range.getPersonId();
        List<Tuple<Date, Date>> billAccountRange = personBillRangeMap.get(personId);
        return new AttSubject.AttFileVersion(range.getAttFileBaseId(), startDate, endDate, range.getLegal(), billAccountRange);
    }

    @Override
    public String getExcludeMessage() {
        return excludeMessage;
    }

    @Override
    public List<AttSubject> getAttSubjects() {
        return attSubjectList;
    }

    @Override
    public List<AttExcludeSubject> getAttExcludeSubject() {
        return attExcludeSubjectList;
    }

    @Override
    public Map<Long, List<AttPersonRange>> getPersonRangeMap() {
        // Always returns null; this checker exposes no per-person range map.
        return null;
    }
}
