/*
 * Loads effective card records for a set of attendance persons over a shift-date range:
 * multi-point cards from wtpm_multicard and once-point cards from wtpm_oncecard. Each public query
 * builds one filter on shift date and person and splits a fixed select string into a set of
 * fields. It then lets extension plugins add field keys and runs a single query with the joined
 * field list. The caller's extKeys set is changed in place, so plugin-supplied keys are visible to
 * the caller after the call. Because the fields pass through a Set, their order in the final
 * select is not kept.
 */
package kd.wtc.wtes.business.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtes.business.tie.init.logiccard.OnQueryInitParamOfLogicCardEvent;
import kd.sdk.wtc.wtes.business.tie.init.logiccard.TieInitEffectiveCardExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class LogicCardQueryServiceImpl implements ILogicCardQueryService {
    private static final String SHIFTDATE = "shiftdate";
    /**
     * Entry fields are aliased to shared names (shiftbelongdate, specifictime, worktime, timedif,
     * applyreason, source), so rows from both entities can be read by the same property names; the
     * once-card select below fixes worktime to -1 and has no accesstag, seq or shift.
     */
    private static final String QUERY_FIELD_MULTI = "attperson.id,attfilebo, shiftdate shiftbelongdate, entryentity.effectivepoint specifictime, entryentity.mustpoint worktime,entryentity.timezone timezone,"
            + "entryentity.timezone.timedif timedif,entryentity.applyreason applyreason,entryentity.source source,entryentity.accesstag accesstag,entryentity.seq seq,shift";
    private static final String QUERY_FIELD_ONCE = "attperson.id,attfilebo, shiftdate shiftbelongdate, oncepoint specifictime, -1 worktime,timezone,timezone.timedif timedif,applyreason,source";
    private static final String QUERY_FIELD_EFFECTIVEPOINT = "entryentity.effectivepoint";
    private static final String QUERY_FIELD_ONCEPOINT = "oncepoint";
    /**
     * Both helpers are static and shared by every call on every instance.
     */
    private static final HRBaseServiceHelper MULTI_SERVICEHELPER = new HRBaseServiceHelper("wtpm_multicard");
    private static final HRBaseServiceHelper ONCE_SERVICEHELPER = new HRBaseServiceHelper("wtpm_oncecard");

    /**
     * The filter is built before the plugins run, because the same QFilter object is put into the
     * plugin event and then used by the query.
     */
    @Override
    public DynamicObject[] queryEffectiveMutiCard(List<Long> attPersonIds, Date checkBeginDate, Date checkEndDate, Set<String> extKeys) {
        QFilter universalQFilter = getUniversalQFilter(attPersonIds, checkBeginDate, checkEndDate);
        // Trimming removes the spaces left around commas in the constant, and the Set drops
        // duplicates when plugin keys repeat base fields.
        Set<String> selectProperties = Arrays.stream(WTCStringUtils.split(QUERY_FIELD_MULTI, ","))
                .map(WTCStringUtils::trim).collect(Collectors.toSet());
        // Flag 2 routes the plugin event to the multi-card callback.
        invokeLogicCardInitExtPlugin(universalQFilter, selectProperties, extKeys, 2);
        return MULTI_SERVICEHELPER.queryOriginalArray(WTCStringUtils.join(new ArrayList<>(selectProperties), ","), new QFilter[]{universalQFilter});
    }

    @Override
    public DynamicObject[] queryEffectiveOnceCard(List<Long> attPersonIds, Date checkBeginDate, Date checkEndDate, Set<String> extKeys) {
        QFilter universalQFilter = getUniversalQFilter(attPersonIds, checkBeginDate, checkEndDate);
        Set<String> selectProperties = Arrays.stream(WTCStringUtils.split(QUERY_FIELD_ONCE, ","))
                .map(WTCStringUtils::trim).collect(Collectors.toSet());
        // Flag 1 routes the plugin event to the once-card callback.
        invokeLogicCardInitExtPlugin(universalQFilter, selectProperties, extKeys, 1);
        return ONCE_SERVICEHELPER.queryOriginalArray(WTCStringUtils.join(new ArrayList<>(selectProperties), ","), new QFilter[]{universalQFilter});
    }


    /**
     * Returns shiftdate AND attperson: one person gives attperson = id, otherwise attperson in the
     * list; equal dates give shiftdate = date, otherwise begin <= shiftdate <= end with both ends
     * inclusive. checkBeginDate must be non-null, or compareTo throws NullPointerException.
     */
    private QFilter getUniversalQFilter(List<Long> attPersonIds, Date checkBeginDate, Date checkEndDate) {
        QFilter attPersonQFilter;
        // 一个人的时候用=优化sql 稍微好看些
        if (null != attPersonIds && attPersonIds.size() == 1) {
            attPersonQFilter = new QFilter("attperson", "=", attPersonIds.get(0));
        } else {
            attPersonQFilter = new QFilter("attperson", "in", attPersonIds);
        }

        // 同date相同用=优化sql 稍微好看些
        QFilter shiftDateQFilter;
        // Date.compareTo compares to the millisecond, so two dates on the same day with different
        // times take the range branch.
        if (checkBeginDate.compareTo(checkEndDate) == 0) {
            shiftDateQFilter = new QFilter(SHIFTDATE, "=", checkBeginDate);
        } else {
            shiftDateQFilter = new QFilter(SHIFTDATE, ">=", checkBeginDate)
                    .and(new QFilter(SHIFTDATE, "<=", checkEndDate));
        }
        return shiftDateQFilter
                .and(attPersonQFilter);
    }


    private void invokeLogicCardInitExtPlugin(QFilter qFilter, Set<String> propertiesSet, Set<String> extKeys, int cardFlag){
        final WTCPluginProxy<TieInitEffectiveCardExtPlugin> effectiveCardPluginProxy = WTCPluginProxyFactory.create(
                TieInitEffectiveCardExtPlugin.class,
                "kd.sdk.wtc.wtes.business.tie.init.logiccard.TieInitEffectiveCardExtPlugin"
        );
        // invokeReplace calls this lambda with plugin instances, and each call gets a fresh event
        // that wraps the shared filter.
        effectiveCardPluginProxy.invokeReplace(plugin -> {
            OnQueryInitParamOfLogicCardEvent event = new OnQueryInitParamOfLogicCardEvent(qFilter);
            if(1 == cardFlag){
                plugin.onQueryOnceEffectiveCard(event);
            }else if(2 == cardFlag){
                plugin.onQueryMultiEffectiveCard(event);
            }
            // Returned keys are merged into extKeys, and then all of extKeys is added to the
            // selected fields, so keys the caller had put into extKeys before the call are
            // selected too.
            if (WTCCollections.isNotEmpty(event.getExtKeys())) {
                extKeys.addAll(event.getExtKeys());
                propertiesSet.addAll(extKeys);
            }
        });
    }
}
