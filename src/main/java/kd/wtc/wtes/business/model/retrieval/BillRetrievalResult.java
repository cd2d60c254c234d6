/*
 * Indexes retrieval results by attendance person and roster date, in two separate stores for the
 * "bill" and "time_cut" categories. The constructor fills each store from the matching entry of
 * the category map, and the add methods later merge more results into the same store. Each store
 * is created lazily and stays null until a non-empty set arrives. Lookups pick a store by category
 * and return a fresh set. Two id sets, for overtime rules and time cuts, are kept only for
 * membership checks.
 */
package kd.wtc.wtes.business.model.retrieval;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;

@Deprecated
public class BillRetrievalResult {
    /**
     * Maps person id to roster date to the results from the "bill" category, and stays null until
     * a non-empty bill set is given.
     */
    private Map<Long, Map<LocalDate, List<BillRetrievalDimensionResult>>> billRetrievalResultDateMap;

    /**
     * Has the same shape as the bill store and is filled from "time_cut" results.
     */
    private Map<Long, Map<LocalDate, List<BillRetrievalDimensionResult>>> timeCutRetrievalResultDateMap;

    //加班规则id
    Set<Long> otRuleIds = Sets.newHashSetWithExpectedSize(16);
    //调休id
    Set<Long> timeCutIds = Sets.newHashSetWithExpectedSize(16);

    /**
     * @param retrievalResultMap 按类别（bill：单据，time_cut：调休）分组的寻卡结果
     */
    public BillRetrievalResult(Map<String, Set<BillRetrievalDimensionResult>> retrievalResultMap) {
        // Any category key other than "bill" and "time_cut" is ignored, so its results never reach
        // either store.
        if (WTCCollections.isNotEmpty(retrievalResultMap)) {
            Set<BillRetrievalDimensionResult> billDimensionResults = retrievalResultMap.get("bill");
            if (WTCCollections.isNotEmpty(billDimensionResults)) {
                billRetrievalResultDateMap = Maps.newHashMapWithExpectedSize(billDimensionResults.size());
                initRetrievalResultMap(billDimensionResults, billRetrievalResultDateMap);
            }
            Set<BillRetrievalDimensionResult> timeCutDimensionResults = retrievalResultMap.get("time_cut");
            if (WTCCollections.isNotEmpty(timeCutDimensionResults)) {
                timeCutRetrievalResultDateMap = Maps.newHashMapWithExpectedSize(timeCutDimensionResults.size());
                initRetrievalResultMap(timeCutDimensionResults, timeCutRetrievalResultDateMap);
            }
        }
    }

    /**
     * 构建数据结构
     *
     * @param dimensionResults
     */
    private void initRetrievalResultMap(Set<BillRetrievalDimensionResult> dimensionResults, Map<Long, Map<LocalDate, List<BillRetrievalDimensionResult>>> resultMap) {
        // Groups by person, then by date, and appends to any existing list, so repeated calls
        // accumulate. For example, two results for person 7 on the same date end up as one list of
        // two under key 7 and that date.
        for (BillRetrievalDimensionResult dimensionResult : dimensionResults) {
            long attPersonId = dimensionResult.getAttPersonId();
            LocalDate rosterDate = dimensionResult.getRosterDate();
            Map<LocalDate, List<BillRetrievalDimensionResult>> dateResults =
                    resultMap.computeIfAbsent(attPersonId, item -> new HashMap<>(16));
            List<BillRetrievalDimensionResult> billRetrievalDimensionResults =
                    dateResults.computeIfAbsent(rosterDate, item -> new ArrayList<>(16));
            billRetrievalDimensionResults.add(dimensionResult);
        }
    }

    /**
     * 添加单据
     */
    public void addBillRetrievalResult(Set<BillRetrievalDimensionResult> billRetrievalResultSet) {
        if (WTCCollections.isNotEmpty(billRetrievalResultSet)) {
            // The isEmpty check covers both null and an empty map, so a usable map exists before
            // the merge writes into it.
            if (WTCCollections.isEmpty(billRetrievalResultDateMap)) {
                billRetrievalResultDateMap = Maps.newHashMapWithExpectedSize(billRetrievalResultSet.size());
            }
            initRetrievalResultMap(billRetrievalResultSet, billRetrievalResultDateMap);
        }
    }

    /**
     * 添加调休
     */
    public void addTimeCutRetrievalResult(Set<BillRetrievalDimensionResult> billRetrievalResultSet) {
        if (WTCCollections.isNotEmpty(billRetrievalResultSet)) {
            if (WTCCollections.isEmpty(timeCutRetrievalResultDateMap)) {
                timeCutRetrievalResultDateMap = Maps.newHashMapWithExpectedSize(billRetrievalResultSet.size());
            }
            initRetrievalResultMap(billRetrievalResultSet, timeCutRetrievalResultDateMap);
        }
    }

    public Set<BillRetrievalDimensionResult> getByPersonAndDate(long attPersonId, LocalDate rosterDate) {
        return getByPersonAndDate(attPersonId, rosterDate, "bill");
    }

    /**
     * 按照单据和调休分别处理
     *
     * @param attPersonId
     * @param rosterDate
     * @param type        单据类型
     * @return
     */
    public Set<BillRetrievalDimensionResult> getByPersonAndDate(long attPersonId, LocalDate rosterDate, String type) {
        // Any type other than "time_cut", including null, reads the bill store.
        Map<Long, Map<LocalDate, List<BillRetrievalDimensionResult>>> resultMap = billRetrievalResultDateMap;
        if ("time_cut".equals(type)) {
            resultMap = timeCutRetrievalResultDateMap;
        }
        if (WTCCollections.isNotEmpty(resultMap)) {
            Map<LocalDate, List<BillRetrievalDimensionResult>> dateResults = resultMap.get(attPersonId);
            if (WTCCollections.isNotEmpty(dateResults)) {
                List<BillRetrievalDimensionResult> dimensionResults = dateResults.get(rosterDate);
                if (WTCCollections.isNotEmpty(dimensionResults)) {
                    // Copies the list into a new set, so callers can modify what they get without
                    // changing the store. Elements that are equal under their equals collapse into
                    // one.
                    return Sets.newHashSet(dimensionResults);
                }
            }
        }
        // A missing store, person or date all give an empty mutable set instead of null.
        return new HashSet<>(0);
    }

    /**
     * 设置加班规则id
     *
     * @param otRuleIds
     */
    public void setOtRuleIds(Set<Long> otRuleIds) {
        // Replaces the default empty set with the caller's own set, so later changes the caller
        // makes are seen by containsOtRuleId.
        this.otRuleIds = otRuleIds;
    }

    /**
     * 判断是否有加班规则
     *
     * @param otRuleId
     */
    public boolean containsOtRuleId(long otRuleId) {
        return otRuleIds.contains(otRuleId);
    }


    /**
     * 设置调休id
     *
     * @param timeCutIds
     */
    public void setTimeCutIds(Set<Long> timeCutIds) {
        // Like setOtRuleIds, this keeps the caller's set itself, not a copy of it.
        this.timeCutIds = timeCutIds;
    }

    /**
     * 是否有调休
     *
     * @param timeCutId
     */
    public boolean containsTimeCutId(long timeCutId) {
        return timeCutIds.contains(timeCutId);
    }
}
