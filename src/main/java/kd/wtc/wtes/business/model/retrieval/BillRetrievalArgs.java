/*
 * Collects the inputs and intermediate indexes for retrieving attendance bills and matching
 * retrieval-rule dimensions. Callers first set the person, chain date, categories, init params and
 * mode, and only then call buildArgs. buildArgs takes the per-person, per-day bill time buckets
 * out of initParams and regroups the buckets whose big bill type is in the category list by
 * category, person and date. Dimensions from the context and from the database are gathered
 * separately, and each arrange method groups its set by person and date. No method clears any
 * index; they only grow.
 */
package kd.wtc.wtes.business.model.retrieval;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;

/**
 * Getters return the object's own live collections rather than copies, so a caller that edits a
 * returned map, list or set changes what later methods read.
 */
public class BillRetrievalArgs {
    /**
     * Together with chainDate, this picks the single person and day used by buildArgs when
     * directSetRule is false, and by getAttBillTimeBucketByCategoryOfDate.
     */
    private long attPersonId;
    private LocalDate chainDate;
    private Map<String, Object> initParams = Maps.newHashMapWithExpectedSize(4);
    private List<? extends IEntity> timeSeqVersion = new ArrayList<>(16);
    /**
     * Defaults to true. In that case buildArgs indexes the buckets of every person and every date
     * in the init params, not only attPersonId on chainDate.
     */
    private boolean directSetRule = true;
    private String category;
    /**
     * Filter for addAttBillTimeBucketMap: only buckets whose big bill type appears in this list
     * are indexed, so the list must be filled before buildArgs runs.
     */
    private List<String> categoryList = new ArrayList<>(4);

    private Map<String, BillRetrievalUnicodeContainer> unicodeContainerMap = Maps.newHashMapWithExpectedSize(4);

    /**
     * Maps category to person id to roster date to that day's buckets. Only buildArgs fills it,
     * and it appends, so a second call stores each bucket twice.
     */
    private final Map<String, Map<Long, Map<LocalDate, List<AttBillTimeBucket>>>> attBillTimeBucketMap =
            Maps.newHashMapWithExpectedSize(4);

    /**
     * Raw context dimensions per category. putContextDimensionMap replaces a category's list
     * rather than appending to it, and arrangeContextDimensionResult reads the map.
     */
    private final Map<String, List<RetrievalRuleMatchDimension>> contextDimensionMap =
            Maps.newHashMapWithExpectedSize(4);

    /**
     * Raw database dimensions gathered through addDbDimension. arrangeDbDimensionResult groups
     * them into dbDimensionResult, so every add must come before that call.
     */
    private final List<RetrievalRuleMatchDimension> dbDimensions = new ArrayList<>(16);
    private final Set<String> dbUnicode = Sets.newHashSetWithExpectedSize(16);
    /**
     * Set of codes per category. getContextUnicode returns null, not an empty set, for a category
     * that was never put.
     */
    private final Map<String, Set<String>> contextUnicode = Maps.newHashMapWithExpectedSize(4);

    /**
     * Output of arrangeContextDimensionResult: category, then person id, then the LocalDate of
     * each dimension's ownDate.
     */
    private final Map<String, Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>>> contextDimensionResult =
            Maps.newHashMapWithExpectedSize(4);
    private final Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>> dbDimensionResult =
            Maps.newHashMapWithExpectedSize(16);

    public Map<String, BillRetrievalUnicodeContainer> getUnicodeContainerMap() {
        return unicodeContainerMap;
    }

    public void setUnicodeContainers(List<BillRetrievalUnicodeContainer> unicodeContainers) {
        // Replaces the whole map, keyed by each container's category. When two containers share a
        // category, the first one in the list is kept and the later one is dropped.
        this.unicodeContainerMap = unicodeContainers.stream()
                .collect(Collectors.toMap(BillRetrievalUnicodeContainer::getCategory, Function.identity(), (o1, o2) -> o1));
    }

    public LocalDate getChainDate() {
        return chainDate;
    }

    public void setChainDate(LocalDate chainDate) {
        this.chainDate = chainDate;
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> getAttBillTimeBucketByCategory(String category) {
        Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> personDateBuckets = attBillTimeBucketMap.get(category);
        // A missing or empty category returns a new empty map that is not stored, so adding to it
        // does not change this object.
        if(WTCCollections.isEmpty(personDateBuckets)){
            personDateBuckets = Maps.newHashMap();
        }
        return personDateBuckets;
    }

    /**
     * Walks category, then attPersonId, then chainDate, and a miss at any level gives a fresh
     * empty list. Example: if category A holds buckets only for person 7 on day D, a call for A
     * with attPersonId 7 and chainDate D returns them, while attPersonId 8 returns an empty list.
     */
    public List<AttBillTimeBucket> getAttBillTimeBucketByCategoryOfDate(String category) {
        Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> personDateBuckets = attBillTimeBucketMap.get(category);
        if (WTCCollections.isEmpty(personDateBuckets)) {
            return new ArrayList<>(0);
        }
        Map<LocalDate, List<AttBillTimeBucket>> dateBuckets = personDateBuckets.get(attPersonId);
        if (WTCCollections.isEmpty(dateBuckets)) {
            return new ArrayList<>(0);
        }
        List<AttBillTimeBucket> attBillTimeBuckets = dateBuckets.get(chainDate);
        if (WTCCollections.isEmpty(attBillTimeBuckets)) {
            attBillTimeBuckets = new ArrayList<>(0);
        }
        return attBillTimeBuckets;
    }

    public Map<String, List<RetrievalRuleMatchDimension>> getContextDimensionMap() {
        return contextDimensionMap;
    }

    public void putContextDimensionMap(List<RetrievalRuleMatchDimension> contextDimensions, String category) {
        contextDimensionMap.put(category, contextDimensions);
    }

    public List<RetrievalRuleMatchDimension> getDbDimensions() {
        return dbDimensions;
    }

    /**
     * Appends, so passing the same list twice adds its dimensions twice. Empty lists are ignored.
     */
    public void addDbDimension(List<RetrievalRuleMatchDimension> dims) {
        if (WTCCollections.isNotEmpty(dims)) {
            dbDimensions.addAll(dims);
        }
    }

    public Set<String> getDbUnicode() {
        return dbUnicode;
    }

    public void addDbUnicode(Set<String> dbUnicode) {
        this.dbUnicode.addAll(dbUnicode);
    }

    public Set<String> getContextUnicode(String category) {
        return contextUnicode.get(category);
    }

    public void putContextUnicode(Set<String> contextUnicode, String category) {
        this.contextUnicode.put(category, contextUnicode);
    }

    public Map<String, Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>>> getContextDimensionResult() {
        return contextDimensionResult;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public List<? extends IEntity> getTimeSeqVersion() {
        return timeSeqVersion;
    }

    public void setTimeSeqVersion(List<? extends IEntity> timeSeqVersion) {
        this.timeSeqVersion = timeSeqVersion;
    }

    public void arrangeContextDimensionResult() {
        if (WTCCollections.isEmpty(contextDimensionMap)) {
            return;
        }
        for (Map.Entry<String, List<RetrievalRuleMatchDimension>> contextDimensionEntry : contextDimensionMap.entrySet()) {
            String category = contextDimensionEntry.getKey();
            List<RetrievalRuleMatchDimension> contextDimensionList = contextDimensionEntry.getValue();
            for (RetrievalRuleMatchDimension contextDimension : contextDimensionList) {
                long attPersonId = contextDimension.getAttPersonId();
                Date ownDate = contextDimension.getOwnDate();
                // Dimensions with person id 0 or no ownDate cannot be placed under a person and
                // day, so they are left out of the result.
                if (attPersonId != 0 && ownDate != null) {
                    // computeIfAbsent creates each level on first use. The date key is ownDate
                    // converted by WTCDateUtils.toLocalDate, so dimensions with different times on
                    // the same day share one list. Calling this method again appends every
                    // dimension a second time.
                    Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>> personDateDimensions = contextDimensionResult.computeIfAbsent(category, item -> Maps.newHashMapWithExpectedSize(16));
                    Map<LocalDate, List<RetrievalRuleMatchDimension>> dateDimensions = personDateDimensions.computeIfAbsent(attPersonId, item -> Maps.newHashMapWithExpectedSize(16));
                    List<RetrievalRuleMatchDimension> matchDimensions = dateDimensions.computeIfAbsent(WTCDateUtils.toLocalDate(ownDate), item -> new ArrayList<>(16));
                    matchDimensions.add(contextDimension);
                }
            }
        }
    }

    public Map<Long, Map<LocalDate, List<RetrievalRuleMatchDimension>>> getDbDimensionResult() {
        return dbDimensionResult;
    }

    /**
     * Does the same grouping as arrangeContextDimensionResult, without the category level. It
     * appends too, so call it once, after all addDbDimension calls.
     */
    public void arrangeDbDimensionResult() {
        for (RetrievalRuleMatchDimension dbDimension : this.dbDimensions) {
            long attPersonId = dbDimension.getAttPersonId();
            Date ownDate = dbDimension.getOwnDate();
            if (attPersonId != 0 && ownDate != null) {
                Map<LocalDate, List<RetrievalRuleMatchDimension>> dateDimensions = dbDimensionResult.computeIfAbsent(attPersonId, item -> Maps.newHashMapWithExpectedSize(16));
                List<RetrievalRuleMatchDimension> matchDimensions = dateDimensions.computeIfAbsent(WTCDateUtils.toLocalDate(ownDate), item -> new ArrayList<>(16));
                matchDimensions.add(dbDimension);
            }
        }
    }

    public boolean isDirectSetRule() {
        return directSetRule;
    }

    public void setDirectSetRule(boolean directSetRule) {
        this.directSetRule = directSetRule;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
        // An empty list is swapped for a new one before the add, so an empty list passed to
        // setCategoryList, which may be unmodifiable, is never written to. Calling setCategoryList
        // afterwards discards this category from the filter.
        if (WTCCollections.isEmpty(categoryList)) {
            this.categoryList = new ArrayList<>(4);
        }
        categoryList.add(category);
    }

    /**
     * Needs initParams to hold an AttBillTimeBucketData under the key BILL_TIME_BUCKET. If it does
     * not, or if that data has no buckets, nothing is indexed; any other value type under that key
     * throws ClassCastException.
     */
    public void buildArgs(){
        if(WTCCollections.isEmpty(initParams)){
            return;
        }
        AttBillTimeBucketData attBillTimeBucketData = (AttBillTimeBucketData) this.initParams.get("BILL_TIME_BUCKET");
        if(attBillTimeBucketData == null){
            return;
        }
        Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> attPersonId2DailyBtb = attBillTimeBucketData.getAttPersonId2DailyBtb();
        if(WTCCollections.isEmpty(attPersonId2DailyBtb)){
            return;
        }
        // In per-person mode, categories time_cut and ex get no buckets at all. Any other category
        // indexes only the buckets of attPersonId on chainDate.
        if(!isDirectSetRule()){
            if("time_cut".equals(this.category)||"ex".equals(this.category)){
                return;
            }
            Map<LocalDate, List<AttBillTimeBucket>> dateBucketMap = attPersonId2DailyBtb.get(getAttPersonId());
            if(WTCCollections.isNotEmpty(dateBucketMap)){
                List<AttBillTimeBucket> attBillTimeBuckets = dateBucketMap.get(chainDate);
                if(WTCCollections.isNotEmpty(attBillTimeBuckets)){
                    addAttBillTimeBucketMap(attBillTimeBuckets,getAttPersonId(),chainDate);
                }
            }
        }else {
            // Batch mode indexes every person and date, still filtered by categoryList. Example:
            // with categoryList [A], person 7 on day D with buckets of big types A and B gives
            // attBillTimeBucketMap {A: {7: {D: [the A bucket]}}}.
            for (Map.Entry<Long, Map<LocalDate, List<AttBillTimeBucket>>> personIdDateEntry : attPersonId2DailyBtb.entrySet()) {
                Long personId = personIdDateEntry.getKey();
                Map<LocalDate, List<AttBillTimeBucket>> dateBucketMap = personIdDateEntry.getValue();
                if(WTCCollections.isEmpty(dateBucketMap)){
                    continue;
                }
                for (Map.Entry<LocalDate, List<AttBillTimeBucket>> dateBucketEntry : dateBucketMap.entrySet()) {
                    LocalDate rosterDate = dateBucketEntry.getKey();
                    List<AttBillTimeBucket> allBucketList = dateBucketEntry.getValue();
                    addAttBillTimeBucketMap(allBucketList,personId,rosterDate);
                }
            }
        }

    }

    /**
     * The attPersonId parameter shadows the field, so in batch mode each bucket is filed under its
     * own entry's person id rather than the field's value. A bucket whose type is not in
     * categoryList is skipped without creating any map level.
     */
    private void addAttBillTimeBucketMap(List<AttBillTimeBucket> allBucketList,long attPersonId,LocalDate rosterDate){
        for (AttBillTimeBucket attBillTimeBucket : allBucketList) {
            String billTypeBig = attBillTimeBucket.getBillTypeBig();
            if(categoryList.contains(billTypeBig)){
                Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> personDateBuckets = attBillTimeBucketMap.computeIfAbsent(billTypeBig, item -> Maps.newHashMapWithExpectedSize(16));
                Map<LocalDate, List<AttBillTimeBucket>> dateBuckets = personDateBuckets.computeIfAbsent(attPersonId, item -> Maps.newHashMapWithExpectedSize(16));
                List<AttBillTimeBucket> attBillTimeBuckets = dateBuckets.computeIfAbsent(rosterDate, item -> new ArrayList<>(16));
                attBillTimeBuckets.add(attBillTimeBucket);
            }
        }
    }
}
