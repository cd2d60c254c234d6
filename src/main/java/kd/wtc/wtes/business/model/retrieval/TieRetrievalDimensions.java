/*
 * Keeps a snapshot of retrieval dimensions with at most one dimension per attendance file and day.
 * A flat list and a file-to-date-to-dimension map are updated together, so each add leaves the
 * list following what the map points to. Readers get the live list, or read-only views of the map.
 */
package kd.wtc.wtes.business.model.retrieval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;

/**
 * 寻卡维度快照，数据按档案和日期管理
 */
public class TieRetrievalDimensions {

    private final List<RetrievalRuleMatchDimension> attfileDateDimensions;

    private final Map<Long, Map<Date, RetrievalRuleMatchDimension>> attfileDateDimensionMap;

    public TieRetrievalDimensions() {
        attfileDateDimensions = new ArrayList<>();
        attfileDateDimensionMap = new HashMap<>();
    }

    /**
     * 添加寻卡维度，同一档案同一天的旧维度会被替换
     *
     * @param dims 寻卡维度
     */
    public void addRetrievalDimensions(List<RetrievalRuleMatchDimension> dims) {
        // All new dims are appended first; the loop then removes each earlier dimension that a new
        // one displaces. So if dims holds two for the same file and day, the later one wins and
        // the earlier one leaves the list.
        attfileDateDimensions.addAll(dims);
        for (RetrievalRuleMatchDimension dim : dims) {
            Map<Date, RetrievalRuleMatchDimension> dateMap = attfileDateDimensionMap.computeIfAbsent(dim.getAttFileBoId(), id -> new HashMap<>());
            RetrievalRuleMatchDimension old = dateMap.get(dim.getOwnDate());
            if (old != null) {
                // List removal matches by equals and drops only the first matching element.
                attfileDateDimensions.remove(old);
            }
            dateMap.put(dim.getOwnDate(), dim);
        }
    }

    /**
     * 获取寻卡维度
     *
     * @return 寻卡维度
     */
    public List<RetrievalRuleMatchDimension> getRetrievalDimensions() {
        // Returns the internal list itself, so a caller's changes affect this snapshot.
        return attfileDateDimensions;
    }

    /**
     * 获取指定某天的寻卡维度
     *
     * @param attfileBoid 档案id
     * @param date        日期
     * @return 寻卡维度
     */
    public RetrievalRuleMatchDimension getRetrievalDimension(Long attfileBoid, Date date) {
        if (attfileBoid == null || date == null) {
            return null;
        }
        Map<Date, RetrievalRuleMatchDimension> map = attfileDateDimensionMap.get(attfileBoid);
        if (map == null) {
            return null;
        }
        return map.get(date);
    }


    /**
     * 获取全部寻卡维度
     *
     * @return 寻卡维度
     */
    public Map<Long, Map<Date, RetrievalRuleMatchDimension>> getAllRetrievalDimensionMap() {
        return Collections.unmodifiableMap(attfileDateDimensionMap);
    }


    /**
     * 获取档案的寻卡维度
     *
     * @param attfileBoid 档案id
     * @return 寻卡维度
     */
    public Map<Date, RetrievalRuleMatchDimension> getAttFileRetrievalDimensionMap(Long attfileBoid) {
        if (attfileBoid == null) {
            return null;
        }
        // An unknown file gives an empty read-only map; null is returned only for a null id.
        return Collections.unmodifiableMap(attfileDateDimensionMap.getOrDefault(attfileBoid, new HashMap<>()));
    }


}
