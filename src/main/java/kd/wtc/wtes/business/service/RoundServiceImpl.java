/*
 * Builds a map from rounding rule id to RoundWrapper out of all wtbd_roundrule records loaded
 * through the platform cache. It keeps the built map in the static TieInitializerCache.ROUNDMAP
 * together with the hash code of the loaded record map. Every call reloads the records; when their
 * hash code equals the stored one, the earlier built map is returned without rebuilding.
 */
package kd.wtc.wtes.business.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.Round;
import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.init.cache.TieInitializerCache;

/**
 * @Description 修约规则获取
 *
 */
public class RoundServiceImpl implements IRoundService {
    /**
     * Two keys share ROUNDMAP: one holds the int hash code of the last loaded record map, the
     * other holds the map built from it.
     */
    private static String ROUND_HASH_KEY = "roundHashKey";
    private static String ROUND_MAP_KEY = "roundMapKey";

    @Override
    public Map<Long, RoundWrapper> queryAllRoundRule() {
        // An empty filter array applies no condition, so every rounding rule record is loaded.
        Map<Object, DynamicObject> roundDyMap = BusinessDataServiceHelper.loadFromCache("wtbd_roundrule", new QFilter[] {});
        int dyHashCode = roundDyMap.hashCode();
        Object storedHashCode = TieInitializerCache.ROUNDMAP.get(ROUND_HASH_KEY);
        // The stored hash was boxed on put, and the (int) cast unboxes it; a rebuild happens when
        // no hash is stored yet or when it differs.
        if (storedHashCode != null && (dyHashCode == (int) storedHashCode)) {
            return (Map<Long, RoundWrapper>) TieInitializerCache.ROUNDMAP.get(ROUND_MAP_KEY);
        }
        Map<Long, RoundWrapper> map = Maps.newHashMapWithExpectedSize(roundDyMap.size());
        // Each record's entry rows become Round objects in entry order, keeping the lower and
        // upper bounds, their inclusivity flags, the target value and the flags.
        for (Map.Entry<Object, DynamicObject> entry : roundDyMap.entrySet()) {
            DynamicObject roundDy = entry.getValue();
            RoundWrapper roundWrapper = new RoundWrapper();
            DynamicObjectCollection entryDys = roundDy.getDynamicObjectCollection("entryentity");
            List<Round> roundList = Lists.newArrayListWithCapacity(entryDys.size());
            for (DynamicObject entryDy : entryDys) {
                Round round = new Round();
                round.setLowerLimitValue(entryDy.getBigDecimal("lowerlimitvalue"));
                round.setContainLower(entryDy.getBoolean("containlower"));
                round.setUpperLimitValue(entryDy.getBigDecimal("upperlimitvalue"));
                round.setContainUpper(entryDy.getBoolean("containupper"));
                round.setOriginValue(entryDy.getBoolean("isoriginvalue"));
                round.setTargetValue(entryDy.getBigDecimal("targetvalue"));
                round.setCirculate(entryDy.getBoolean("circulate"));
                roundList.add(round);
            }
            roundWrapper.setId(roundDy.getLong("id"));
            roundWrapper.setRoundList(roundList);
            roundWrapper.setSettingMode(roundDy.getString("settingmode"));
            roundWrapper.setFunctionMode(roundDy.getString("function"));
            roundWrapper.setAccuracy(roundDy.getInt("accuracy"));
            // The result is keyed by the record's own id field, not by the key of the cache map.
            map.put(roundDy.getLong("id"), roundWrapper);
        }
        // Both entries are written only after the whole map is built, map first and then the hash,
        // so a reader that sees the new hash also sees the new map.
        TieInitializerCache.ROUNDMAP.put(ROUND_MAP_KEY, map);
        TieInitializerCache.ROUNDMAP.put(ROUND_HASH_KEY, dyHashCode);
        return map;
    }

}
