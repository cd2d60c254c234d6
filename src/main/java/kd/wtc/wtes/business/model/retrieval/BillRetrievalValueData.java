/*
 * Turns raw retrieval match dimensions into BillRetrievalDimensionResult objects for one person
 * and date. It draws on two maps: context results keyed by category, then person and date, and
 * database results keyed by person and date only. A lookup uses the context map for the requested
 * category when that map has any entries. It falls back to the database map only when it does not,
 * so a category with context data never sees database results.
 */
package kd.wtc.wtes.business.model.retrieval;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 单据的寻卡数据
 */
public class BillRetrievalValueData {
    /**
     * 上下文中计算的寻卡结果
     */
    private Map<String, Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>>> contextDimensionResult
            = Maps.newHashMapWithExpectedSize(4);

    /**
     * 数据库中查询到的结果
     */
    private Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>> dbDimensionResult
            = Maps.newHashMapWithExpectedSize(16);

    /**
     * 获取寻卡结果
     *
     * @param attPersonId
     * @param chainDate
     * @param category
     * @return
     */
    public Set<BillRetrievalDimensionResult> getByPersonAndDate(long attPersonId, LocalDate chainDate, String category) {
        // If the category has context data but none for this person, the method returns an empty
        // set without checking the database map.
        Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>> personDateDimensions = this.contextDimensionResult.get(category);
        if (WTCCollections.isNotEmpty(personDateDimensions)) {
            Map<LocalDate, List<RetrievalRuleMatchDimension>> dateDimensions = personDateDimensions.get(attPersonId);
            if (WTCCollections.isNotEmpty(dateDimensions)) {
                List<RetrievalRuleMatchDimension> matchDimensions = dateDimensions.get(chainDate);
                // A missing date gives a null list, which toResult turns into an empty set.
                return toResult(matchDimensions, attPersonId, chainDate);
            }
        } else {
            Map<LocalDate, List<RetrievalRuleMatchDimension>> dateDimensions = this.dbDimensionResult.get(attPersonId);
            if (WTCCollections.isNotEmpty(dateDimensions)) {
                List<RetrievalRuleMatchDimension> dimensions = dateDimensions.get(chainDate);
                return toResult(dimensions, attPersonId, chainDate);
            }
        }
        return WTCCollections.modifiableEmptySet();
    }

    /**
     * 将对象转换为结果对象
     *
     * @param dimensions
     * @param attPersonId
     * @param chainDate
     * @return
     */
    private Set<BillRetrievalDimensionResult> toResult(List<RetrievalRuleMatchDimension> dimensions, long attPersonId, LocalDate chainDate) {
        if (WTCCollections.isNotEmpty(dimensions)) {
            Set<BillRetrievalDimensionResult> results = Sets.newHashSetWithExpectedSize(dimensions.size());
            for (RetrievalRuleMatchDimension dimension : dimensions) {
                // Null entries in the list are skipped instead of producing a result.
                if (dimension == null) {
                    continue;
                }
                BillRetrievalDimensionResult result = new BillRetrievalDimensionResult();
                result.setRetrievalDimension(dimension);
                // Person and date come from the lookup keys, not from the dimension, so every
                // result carries the key pair that was asked for.
                result.setRosterDate(chainDate);
                result.setAttPersonId(attPersonId);
                // The dimension key is copied out of the dimension, next to the full dimension
                // object set above.
                result.setDimensionKey(dimension.getDimensionKey());
                results.add(result);
            }
            return results;
        }
        return WTCCollections.modifiableEmptySet();
    }

    public void setContextDimensionResult(Map<String, Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>>> contextDimensionResult) {
        this.contextDimensionResult = contextDimensionResult;
    }

    public void setDbDimensionResult(Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>> dbDimensionResult) {
        this.dbDimensionResult = dbDimensionResult;
    }
}
