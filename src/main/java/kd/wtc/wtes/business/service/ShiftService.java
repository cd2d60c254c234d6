/*
 * Converts shift master records from wtbd_shift into ShiftSpec models, grouped per boid into
 * time-sequenced TimeSeqBo values. Two entry points load the records: by id with history versions
 * over a date range, or all records that match a time-sequence condition. Both hand the records to
 * the private getShift converter. The converter reads each record's header fields and builds a
 * ShiftMiddleRule. It turns each entry row into a ShiftSession while summing work, break and
 * overtime seconds, then builds a ShiftSpec. Records that share a boid are collected in load order
 * and wrapped together by TimeSeqBo.ofMultiTimeSeq.
 */
package kd.wtc.wtes.business.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.executor.common.InitHelper;
import kd.wtc.wtes.business.model.ShiftSession;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;
import kd.wtc.wtes.business.util.WTESDateUtils;
import kd.wtc.wtes.common.enums.ShiftType;
import kd.wtc.wtes.common.lang.WtesException;

/**
 * 档案对象-班次_模型对象转换
 *
 */
public class ShiftService {

    /**
     * 根据班次id获取班次集合。
     *
     * @param shiftIds  班次id集合
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @return Map<Long, TimeSeqBo<ShiftSpec>>
     */
    public static Map<Long, TimeSeqBo<ShiftSpec>> getShiftByIds(Set<Long> shiftIds, Date startDate, Date endDate) {
        // 按历史时态加载班次
        DynamicObject[] querys = InitHelper.getHisDyArr("wtbd_shift", shiftIds, WTCDateUtils.toLocalDate(startDate), WTCDateUtils.toLocalDate(endDate));
        // A null or empty result from InitHelper yields an empty map.
        return getShift(querys);
    }

    /**
     * 根据dynamicObject转成TimeSeqBo<ShiftSpec>形式的Map<班次id，班次主数据集合>
     *
     * @param querys dys
     * @return Map<Long, TimeSeqBo < ShiftSpec>>
     */
    private static Map<Long, TimeSeqBo<ShiftSpec>> getShift(DynamicObject[] querys) {
        // Empty input returns the immutable Collections.emptyMap, while other input returns a
        // HashMap, so callers must not count on being able to modify the result.
        if (null == querys || querys.length == 0) {
            return Collections.emptyMap();
        }
        int total = querys.length;
        // Sized by record count, though the result holds only one key per distinct boid and so may
        // end up with fewer entries.
        Map<Long, TimeSeqBo<ShiftSpec>> map = new HashMap<>(total);
        Map<Long, List<ShiftSpec>> shiftMaps = new HashMap<>(total);
        if (querys == null || querys.length == 0) {
            return map;
        }
        for (DynamicObject dynamicObject : querys) {
            // boid is the grouping key: every version carrying the same value ends up in one
            // TimeSeqBo.
            long bo = dynamicObject.getLong("boid");
            String shifttype = dynamicObject.getString("shifttype");
            String isoff = dynamicObject.getString("isoff");
            DynamicObject clockruleDy = dynamicObject.getDynamicObject("clockrule");
            // A record without a clock rule is given clock rule id 0.
            Long clockrule = clockruleDy != null ? clockruleDy.getLong("id") : 0L;
            String name = dynamicObject.getString("name");
            String chineseName = dynamicObject.getLocaleString("name").getLocaleValue_zh_CN();
            // These flags are stored as strings, and only "1" counts as true.
            boolean off = HRStringUtils.equals("1", isoff);
            boolean offNonPlan = HRStringUtils.equals("1", dynamicObject.getString("offnonplan"));
            String firstRefDay = dynamicObject.getString("referencestartday");
            String lastRefDay = dynamicObject.getString("referenceendday");
            // shiftstart, shiftend, inotstart and inotend hold seconds of the day, with -1 meaning
            // unset; the builder below maps -1 to null.
            int earliestShiftSecond = dynamicObject.getInt("shiftstart");
            int lastShiftSecond = dynamicObject.getInt("shiftend");
            String refInOtStartDay = dynamicObject.getString("refinotstartday");
            String refInOtEndDay = dynamicObject.getString("refinotendday");
            int inOtStart = dynamicObject.getInt("inotstart");
            int inOtEnd = dynamicObject.getInt("inotend");
            // 判断是否为空，为空则报错
            if (Objects.isNull(firstRefDay) || Objects.isNull(lastRefDay)) {
                throw new WtesException(
                        ResManager.loadKDString("班次初始化异常,请重新生成班次,使用新数据。", "ShiftService_0",
                                "wtc-wtes-business", new Object[]{}));
            }
            ShiftMiddleRule rule = new ShiftMiddleRule();
            rule.setAllday(dynamicObject.getBigDecimal("allday"));
            rule.setAlldayhour(dynamicObject.getBigDecimal("alldayhour"));
            rule.setHalfday(dynamicObject.getBigDecimal("halfday"));
            rule.setHalfdayhour(dynamicObject.getBigDecimal("halfdayhour"));
            rule.setMiddleRefDate(RefDateType.from(dynamicObject.getString("refmiddlepoint")));
            rule.setMiddlepoint(dynamicObject.getInt("middlepoint"));
            rule.setMiddleRefDate(RefDateType.from(dynamicObject.getString("refmiddlepoint")));
            BigDecimal alldayhour = dynamicObject.getBigDecimal("alldayhour");
            BigDecimal allday = dynamicObject.getBigDecimal("allday");
            DynamicObjectCollection entrys = dynamicObject.getDynamicObjectCollection("entryentity");
            List<ShiftSession> shiftSessions = new ArrayList<>(entrys.size());
            // Per-record totals in seconds, counted only from entry rows.
            int workTime = 0, breakTime = 0, otTime = 0;
            for (DynamicObject entry : entrys) {
                long id = (Long) entry.getPkValue();
                String outworktype = entry.getString("outworktype");
                String refstartday = entry.getString("refstartday");
                String refendday = entry.getString("refendday");
                kd.wtc.wtes.common.enums.RefDateType startRef = kd.wtc.wtes.common.enums.RefDateType.from(refstartday);
                kd.wtc.wtes.common.enums.RefDateType endRef = kd.wtc.wtes.common.enums.RefDateType.from(refendday);
                int shiftstartdate = entry.getInt("shiftstartdate");
                int shiftenddate = entry.getInt("shiftenddate");
                // LocalTime.ofSecondOfDay throws DateTimeException outside 0..86399, so entry
                // times must lie within one day, and crossing midnight is carried only by the
                // reference day type.
                LocalTime localShiftstartdate = LocalTime.ofSecondOfDay(shiftstartdate);
                LocalTime localShiftenddate = LocalTime.ofSecondOfDay(shiftenddate);
                boolean isworktimestart = entry.getBoolean("isworktimestart");
                boolean isworktimeend = entry.getBoolean("isworktimeend");
                // 在统一数据时间时，如果参照时间点是次天，那么如果结束时间小于开始时间要加上一天的时间；
                // 如果结束时间大于开始时间也要加上一天的时间。
                int unifiedStart = shiftstartdate, unifiedEnd = shiftenddate;
                // Example: a segment from 22:00 (79200) on the current day to 06:00 (21600) on the
                // next day moves its end to 107999+1 = 108000, giving 108000 - 79200 = 28800
                // seconds (8 h) rather than a negative span.
                if (startRef == kd.wtc.wtes.common.enums.RefDateType.NEXTDAY) {
                    unifiedStart += 86400;
                }
                if (endRef == kd.wtc.wtes.common.enums.RefDateType.NEXTDAY) {
                    unifiedEnd += 86400;
                }
                OutWorkType outWorkType = OutWorkType.from(outworktype);
                // Only WORK, BREAK and OT segments add to the totals, while segments of every
                // other type still become sessions.
                switch (outWorkType) {
                    case WORK:
                        workTime += unifiedEnd - unifiedStart;
                        break;
                    case BREAK:
                        breakTime += unifiedEnd - unifiedStart;
                        break;
                    case OT:
                        otTime += unifiedEnd - unifiedStart;
                        break;
                    default:
                        break;
                }
                // The session's duration comes from WTESDateUtils using the times and reference
                // types, not from the shifted second values summed above.
                ShiftSession shiftSession = ShiftSession.with().id(id).startRefDateType(startRef).endRefDateType(endRef).startTime(localShiftstartdate).endTime(localShiftenddate).outWorkType(outWorkType)
                        .requiredPunchIn(isworktimestart).requiredPunchOut(isworktimeend).durationInSeconds(WTESDateUtils.durationBetweenRefTimePoints(localShiftstartdate, startRef, localShiftenddate, endRef)).build();
                shiftSessions.add(shiftSession);
            }
            // The work session list keeps sessions typed CORE_TIME, not WORK, and the break list
            // keeps BREAK sessions.
            List<ShiftSession> workSession = shiftSessions.stream().filter(session -> session.getOutWorkType() == OutWorkType.CORE_TIME).collect(Collectors.toList());
            List<ShiftSession> breakSession = shiftSessions.stream().filter(session -> session.getOutWorkType() == OutWorkType.BREAK).collect(Collectors.toList());
            // Shift time is work + break + overtime seconds; for example 8 h work, 1 h break and
            // no overtime give 28800 + 3600 + 0 = 32400.
            int shiftTime = workTime + breakTime + otTime;
            // Time-sequence fields come from TimeSeqEntityGenerateUtils, and the standard time
            // comes from the shared wtbs ShiftService instance.
            ShiftSpec shiftSpec = ShiftSpec.withTimeSeq(TimeSeqEntityGenerateUtils.getTimeSeqEntity(dynamicObject)).shiftType(ShiftType.from(shifttype)).shiftSessions(shiftSessions)
                    .breakTime(breakTime).otTime(otTime).workTime(workTime).shiftTime(shiftTime).alldayhour(alldayhour).allday(allday)
                    .standardTime(kd.wtc.wtbs.business.shift.ShiftService.getInstance().getStandardTime(dynamicObject)).name(name).ormLocaleName((OrmLocaleValue) dynamicObject.get("name")).chineseName(chineseName).off(off)
                    .clockruleId(clockrule).offNonPlan(offNonPlan).setShiftMiddleRule(rule).setWorkSession(workSession)
                    .firstRefDateType(kd.wtc.wtes.common.enums.RefDateType.from(firstRefDay)).lastRefDateType(kd.wtc.wtes.common.enums.RefDateType.from(lastRefDay))
                    .earliestShiftTime(earliestShiftSecond == -1 ? null : LocalTime.ofSecondOfDay(earliestShiftSecond))
                    .lastShiftTime(lastShiftSecond == -1 ? null : LocalTime.ofSecondOfDay(lastShiftSecond)).
                            inOtStartRefDateType(kd.wtc.wtes.common.enums.RefDateType.from(refInOtStartDay)).inOtEndRefDateType(kd.wtc.wtes.common.enums.RefDateType.from(refInOtEndDay))
                    .inOtStartTime(inOtStart == -1 ? null : LocalTime.ofSecondOfDay(inOtStart))
                    .inOtEndTime(inOtEnd == -1 ? null : LocalTime.ofSecondOfDay(inOtEnd))
                    .breakSessions(breakSession).build();
            // Versions are appended in the order of the input array, and that list is what
            // ofMultiTimeSeq receives.
            List<ShiftSpec> boShiftSpecs = shiftMaps.get(bo);
            if (boShiftSpecs == null) {
                List<ShiftSpec> shiftSpecs = new ArrayList<>();
                shiftSpecs.add(shiftSpec);
                shiftMaps.put(bo, shiftSpecs);
            } else {
                boShiftSpecs.add(shiftSpec);
            }
        }
        for (Map.Entry<Long, List<ShiftSpec>> boEntry : shiftMaps.entrySet()) {
            Long bo = boEntry.getKey();
            List<ShiftSpec> values = boEntry.getValue();
            map.put(bo, TimeSeqBo.ofMultiTimeSeq(values));
        }
        return map;
    }

    /**
     * 获取当前班次数据
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public static Map<Long, TimeSeqBo<ShiftSpec>> getShift(LocalDate startDate, LocalDate endDate) {
        // Unlike getShiftByIds, this loads every shift that matches the time-sequence condition
        // for the dates, with no restriction by id.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shift");
        QFilter[] qFilters = TimeSeqEntityGenerateUtils.getQueryCondition(startDate, endDate);
        return getShift(serviceHelper.loadDynamicObjectArray(qFilters));
    }
}
