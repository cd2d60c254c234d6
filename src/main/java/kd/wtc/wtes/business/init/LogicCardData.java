/*
 * Loads a person's effective punch records for the request range, from both the multi-card and the
 * once-card queries, and indexes them in memory. Each record is kept only if its linked
 * attendance-file id equals the bid of the file that AttFileCabinet gives for that person on the
 * record's shift-belong date. A kept record marks the person and date in cardMatchMap. If it also
 * has a specific time, it is turned into a LogicCard and appended to cache under the person and
 * date. Both maps are filled once in the constructor and are then only read.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.ext.utils.TieInitExtUtil;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.business.service.ILogicCardQueryService;
import kd.wtc.wtes.business.service.LogicCardQueryServiceImpl;

/**
 * 逻辑打卡数据快速查询接口
 */
public class LogicCardData {
    private static final Log LOG = LogFactory.getLog(LogicCardData.class);
    public static final String KEY_ATT_PERSON = "attperson";
    public static final String KEY_SPECIFIC_TIME = "specifictime";

    /**
     * attendance person id -> shift-belong date -> the LogicCards kept for that day.
     */
    private Map<Long, Map<LocalDate, List<LogicCard>>> cache = new HashMap<>();
    /**
     * 匹配上考勤档案的有效打卡：人员id -> 日期 -> 是否存在
     */
    private Map<Long, Map<LocalDate, Boolean>> cardMatchMap = new HashMap<>();

    public LogicCardData(InitParam initRequest) {
        List<Long> attPersonIds = initRequest.getAttPersonIds();
        LocalDate startDate = initRequest.getStartDate();
        LocalDate endDate = initRequest.getEndDate();
        // The cabinet must be present under "ATT_FILE" in the init params, because every record is
        // checked against it.
        AttFileCabinet attFileCabinet = (AttFileCabinet)initRequest.getInitParams().get("ATT_FILE");

        ILogicCardQueryService logicCardQueryService = new LogicCardQueryServiceImpl();
        // Each query gets its own key set, and that same set is later passed to
        // TieInitExtUtil.buildDataAttribute for records from that query.
        Set<String> multiExtKeys = Sets.newHashSet();
        DynamicObject[] multiCardDyns = logicCardQueryService.queryEffectiveMutiCard(attPersonIds,
                WTCDateUtils.toDate(startDate), WTCDateUtils.toDate(endDate), multiExtKeys);
        Set<String> onceExtKeys = Sets.newHashSet();
        DynamicObject[] onceCardDyns = logicCardQueryService.queryEffectiveOnceCard(attPersonIds,
                WTCDateUtils.toDate(startDate), WTCDateUtils.toDate(endDate), onceExtKeys);

        // Multi-card records are cached before once-card records, so for the same day the
        // multi-card entries come first in the list.
        cacheEffectiveCardByDynamicObjects(multiCardDyns, multiExtKeys, true, attFileCabinet);
        cacheEffectiveCardByDynamicObjects(onceCardDyns, onceExtKeys, false, attFileCabinet);
    }

    private void cacheEffectiveCardByDynamicObjects(DynamicObject[] dynamicObjects, Set<String> extKeys, boolean isMultiCard,
        AttFileCabinet attFileCabinet) {
        for (DynamicObject dynamicObject : dynamicObjects) {

            // Records are grouped by shift-belong date rather than punch time, so a punch past
            // midnight can land on the previous day.
            Date finalCheckDate = dynamicObject.getDate("shiftbelongdate");
            LocalDate finalCheckLocalDate = WTCDateUtils.toLocalDate(finalCheckDate);
            Long personId = dynamicObject.getLong(KEY_ATT_PERSON + ".id");

            // 打卡数据所关联的考勤档案的id
            long cardAttFileBoId = WTCDynamicObjectUtils.getBaseDataId(dynamicObject, "attfilebo");
            AttFileModel attFileModel = attFileCabinet.getByAttPersonIdAndDate(personId, finalCheckLocalDate);
            if (attFileModel != null) {
                // The file's bid, not its row id, is compared with the record's attfilebo; if they
                // differ, the record is dropped entirely.
                long fileBoId = attFileModel.getBid();
                // 只处理关联的考勤档案与当日考勤档案一致的打卡
                if (cardAttFileBoId == fileBoId) {
                    // 记录匹配上考勤档案的有效打卡
                    Map<LocalDate, Boolean> singlePersonPunchCardMap =
                        cardMatchMap.computeIfAbsent(personId, key -> new HashMap<>(16));
                    // The date is marked as matched before the specific-time check, so a date can
                    // be true here while cache holds no card for it.
                    singlePersonPunchCardMap.put(finalCheckLocalDate, Boolean.TRUE);
                    Date effectiveCardPoint = dynamicObject.getDate(KEY_SPECIFIC_TIME);
                    if (effectiveCardPoint != null) {
                        // The person and date maps are created on demand and written back after
                        // the append, so the first card for a day creates both levels.
                        Map<LocalDate, List<LogicCard>> dateMap = cache.get(personId);
                        if (null == dateMap) {
                            dateMap = new HashMap<>(16);
                        }

                        List<LogicCard> effectiveCardList = dateMap.get(finalCheckLocalDate);
                        if (effectiveCardList == null) {
                            effectiveCardList =
                                new ArrayList<>(10);
                        }

                        Date worktime = isMultiCard ? dynamicObject.getDate("worktime") : null;
                        LocalDateTime cardPointSupposed = WTCDateUtils.toLocalDateTime(worktime);
                        long timeZoneId = dynamicObject.getLong("timezone");
                        int timeDiff = dynamicObject.getInt("timeDif");
                        Boolean isOnCard = null;
                        int seq = 0;
                        if (isMultiCard) {
                            seq = dynamicObject.getInt("seq");
                            // For multi cards, an even seq is an on-card and an odd seq an
                            // off-card, so seq 0 is on and seq 1 is off. Once cards keep a null
                            // on/off flag and seq 0.
                            isOnCard = seq % 2 == 0 ? Boolean.TRUE : Boolean.FALSE;
                        }
                        LogicCard logicCard = new LogicCard(personId,
                            WTCDateUtils.toLocalDateTime(effectiveCardPoint), cardPointSupposed, timeZoneId, timeDiff,
                            isOnCard, isMultiCard, seq);
                        logicCard.setExtAttribute(TieInitExtUtil.buildDataAttribute(dynamicObject, extKeys));
                        if (isMultiCard) { // 多次生效打卡，需要记录班次id
                            logicCard.setShiftId(dynamicObject.getLong("shift"));
                        }
                        effectiveCardList.add(logicCard);
                        dateMap.put(finalCheckLocalDate, effectiveCardList);
                        cache.put(personId, dateMap);
                    }
                }
            }
        }
    }

    /**
     * Returns the stored mutable list when one exists. Otherwise it returns the shared immutable
     * empty list, which callers must not add to.
     */
    public List<LogicCard> getByAttPersonIdAndDate(long attPersonId, LocalDate inDate) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("LogicCardData input: attpersonId{}，inDate{}", attPersonId, inDate);

        }
        Map<LocalDate, List<LogicCard>> localDateListMap = cache.get(attPersonId);
        if (null == localDateListMap) {
            return Collections.emptyList();
        }
        return localDateListMap.getOrDefault(inDate, Collections.emptyList());
    }

    /**
     * Both getters return the live internal maps, so changes made by callers are visible to every
     * other reader.
     */
    public Map<Long, Map<LocalDate, List<LogicCard>>> getCache() {
        return cache;
    }

    public Map<Long, Map<LocalDate, Boolean>> getCardMatchMap() {
        return cardMatchMap;
    }
}
