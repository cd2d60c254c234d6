/*
 * Collects the reference dates used in quota cycle calculation for one person, keyed by reference
 * date id. Standard dates come from the person model, the earliest employment start from init
 * parameters, and the first quota effective date from effective attendance person data. Each
 * requested id is then passed to extension plugins that may replace its date.
 */
package kd.wtc.wtes.business.quota.util;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.sdk.wtc.wtes.business.qte.refdate.AfterQteResolveRefDateEvent;
import kd.sdk.wtc.wtes.business.qte.refdate.QteRefDateResolutionExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.common.enums.circle.CycRefDateEnum;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.attendperson.AttendPersonModel;
import kd.wtc.wtes.business.model.attendperson.EffectAttendPersonData;
import kd.wtc.wtes.business.model.attendperson.EffectAttendPersonInfo;
import kd.wtc.wtes.business.quota.model.QuotaEmployeeData;
import kd.wtc.wtes.business.quota.model.QuotaExtPluginHolder;

/**
 * 参照日期工具类
 */
public final class RefDateUtils {
    /**
     * 获取参照日期Map
     */
    public static Map<Long, Date> getRefDateMap(AttendPersonModel attendPerson, AttFileModel attFileModel, long personBid,
                                                   List<Long> expectRefDateIdList, LocalDate baseDate, Map<String, Object> initParams) {
        Map<Long, Date> map = Maps.newHashMapWithExpectedSize(16);
        EffectAttendPersonData effectAttendPersonData = (EffectAttendPersonData)initParams.get("EFF_ATT_PERINFO");
        QuotaEmployeeData employeeData = (QuotaEmployeeData) initParams.get("FIRST_EMPLOYEE_STARTDAY");
        Date workBeginDate = null;
        // The earliest start day, keyed by attendance file bid, takes precedence over the
        // employee's own start date for WORKING_BEGIN_DATE.
        if(employeeData != null && employeeData.getEarlistEmployeeStartDay() != null){
            workBeginDate = employeeData.getEarlistEmployeeStartDay().get(attFileModel.getBid());
        }
        // With no person model none of these ids are set; with one they are all set, even when the
        // value is null.
        if (null != attendPerson) {
            map.put(CycRefDateEnum.FIRST_WORKING_DATE.getId(), attendPerson.getEmpEntRel() == null ? null : attendPerson.getEmpEntRel().getFirstStartDate());
            map.put(CycRefDateEnum.WORKING_BEGIN_DATE.getId(), workBeginDate == null ? (attendPerson.getEmployee() == null ? null : attendPerson.getEmployee().getStartDate()) : workBeginDate);
            map.put(CycRefDateEnum.WORKING_END_DATE.getId(), attendPerson.getEmployee() == null ? null : attendPerson.getEmployee().getEndDate());
            map.put(CycRefDateEnum.EXIT_DATE.getId(), attendPerson.getEmployee() == null ? null : attendPerson.getEmployee().getSysEndDate());
            map.put(CycRefDateEnum.LAST_DATE.getId(), attendPerson.getEmployee() == null ? null : attendPerson.getEmployee().getLastWorkDate());
            map.put(CycRefDateEnum.REGULAR_DATE.getId(), attendPerson.getTrialPeriod() == null ? null : attendPerson.getTrialPeriod().getRegularDate());
            map.put(CycRefDateEnum.JOIN_WORK_DATE.getId(), attendPerson.getPerNonTsProp() == null ? null : attendPerson.getPerNonTsProp().getBeginServiceDate());
            map.put(CycRefDateEnum.MARRIED_DATE.getId(), attendPerson.getPerNonTsProp() == null ? null : attendPerson.getPerNonTsProp().getMarryDate());
            map.put(CycRefDateEnum.CHILD_BIRTH_DATE.getId(), attendPerson.getFertilityInfo() == null ? null : attendPerson.getFertilityInfo().getBirthday());
        }
        if (effectAttendPersonData != null) {
            Map<Long, EffectAttendPersonInfo> effectAttendPersonInfoMap = effectAttendPersonData.getEffectAttendPersonInfoMap();
            EffectAttendPersonInfo effectAttendPersonInfo = null;
            if (effectAttendPersonInfoMap != null) {
                effectAttendPersonInfo = effectAttendPersonInfoMap.get(personBid);
            }
            if (effectAttendPersonInfo != null) {
                // Keyed by personBid; if the person has no entry, SYS_GENG_END_DATE stays unset.
                map.put(CycRefDateEnum.SYS_GENG_END_DATE.getId(), effectAttendPersonInfo.getQtFirstEffectDate());
            }
        }
        //增加对参照日期的扩展
        QuotaExtPluginHolder pluginHolder = (QuotaExtPluginHolder) initParams.get("QT_EXT_PLUGIN");
        WTCPluginProxy<QteRefDateResolutionExtPlugin> instance = pluginHolder.getPlugin(QteRefDateResolutionExtPlugin.class.getName());
        // Duplicates, nulls and zero ids are removed, so [3, 3, null, 0, 5] becomes [3, 5].
        List<Long> expectRefDateIds = expectRefDateIdList.stream().distinct().filter(Objects::nonNull).filter(ele -> ele!=0).collect(Collectors.toList());
        Object initDataExt = initParams.get("QT_EXT_PARAM");
        // Requested ids outside the standard set start with a null date that only a plugin can
        // fill.
        for (Long refDateId:expectRefDateIds){
            Date srcRefDate = map.get(refDateId);
            // 深度复制refDate
            Date refDate = null;
            if (srcRefDate != null) {
                // The plugin receives a copy, so changes made to that Date object do not reach the
                // date held by the person model.
                refDate = new Date(srcRefDate.getTime());
            }
            // Plugins get the init parameters only through an unmodifiable view.
            AfterQteResolveRefDateEvent event = new AfterQteResolveRefDateEvent(personBid, attFileModel.getBid(), attFileModel.getId(), baseDate, refDateId, refDate,initDataExt, WTCMaps.unmodifiableMap(initParams));
            instance.invokeReplace(plugin -> plugin.afterResolveRefDate(event));
            // A plugin that leaves the date null cannot clear it: the original date is kept. A
            // requested id that has no date from either source is still stored with null.
            map.put(refDateId,event.getRefDate()!=null?event.getRefDate():srcRefDate);
        }

        // The map also keeps standard dates that were never requested.
        return map;
    }
}
