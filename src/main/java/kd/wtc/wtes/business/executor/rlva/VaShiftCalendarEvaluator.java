/*
 * Turns each leave time bucket from the previous chain step into an attendance item value by
 * converting its seconds under the leave rule's base settings. The public doEvaluate methods drop
 * out early with an info-level exclusion when there is nothing to process. For each remaining
 * bucket, calBillTimes finds the rule, the base-set version for the chain date, the bill entry and
 * the shift spec. It then chooses between shift conversion and calendar conversion, with rest days
 * passing their seconds through unchanged. Half-day cases in both conversions measure one half of
 * the shift with getStandardHalfSeconds. The zoneId field is set at the start of each two-argument
 * doEvaluate and is read by every later date conversion.
 */
package kd.wtc.wtes.business.executor.rlva;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.EvaluationRuleModel;
import kd.wtc.wtes.business.model.RawTimeBucket;
import kd.wtc.wtes.business.model.ShiftSession;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.model.rlva.VaBaseSetPackage;
import kd.wtc.wtes.business.model.rlva.VaCalculateRule;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.business.std.TieMessageStd;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNode;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.common.constants.TimeConstants;
import kd.wtc.wtes.common.lang.WtesBizException;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 休假班次/日历换算计算逻辑
 */
public class VaShiftCalendarEvaluator implements TieEvaluatorStd {
    private static final Log  LOG = LogFactory.getLog(VaShiftCalendarEvaluator.class);


    /**
     * Filled from the context at the start of each two-argument doEvaluate call. isWholeDay and
     * both half-day branches turn bill dates into LocalDate with it, so those helpers are only
     * meaningful after that call has set it.
     */
    private ZoneId zoneId = null;
    @Override
    public TieDataResultStd doEvaluate(TieContextStd context) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("进入休假班次/日历天转换计算逻辑{}",context.getRawTimeBuckets().size());
        }
        //判断休假数据是否为空
        if (VaCalHelper.checkEmpty(context)) {
            // An empty leave context gives an exclusion result carrying an info message instead of
            // an error, so the chain goes on without any values from this step.
            return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO
                    , ResManager.loadKDString("没有休假相关的时间对。", "VaRoundEvaluator_0",
                    "wtc-wtes-business",
                    new Object[]{})));
        }
        // Works on the nodes produced by the previous executor in the chain, not on the context's
        // raw buckets.
        return doEvaluate(context, context.getDataNodesOfPrevStepExecutor());
    }

    @Override
    public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> dataNodes) {
        // Stored before the empty check, so the zone always matches the context that was passed in
        // most recently.
        this.zoneId = context.getZoneId();
        // A null or empty node list is treated like missing leave data and gives the same kind of
        // exclusion.
        if (CollectionUtils.isEmpty(dataNodes)) {
            return TieDataResultStd.exclusion(new TieMessageStd(TieMsgLevel.INFO
                    , ResManager.loadKDString("没有休假相关的时间对。", "VaRoundEvaluator_1",
                    "wtc-wtes-business",
                    new Object[]{})));
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("context.getVersion:{}", context.getVersion());
        }

        List<TieDataNode> result = dealShiftCalendar(context, dataNodes);
        return TieDataResultStd.success(result);
    }

    /**
     * 处理班次换算逻辑
     */
    private List<TieDataNode> dealShiftCalendar(TieContextStd context, List<TieDataNodeStd> dataNodes) {
        List<TieDataNode> result = Lists.newArrayListWithExpectedSize(16);
        // The incoming nodes are treated as time buckets, and each one carries a tag pointing to
        // its leave bill entry.
        List<TimeBucketStd> rawTimeBuckets = RawTimeBucket.cast(dataNodes);
        //获取休假单
        AttBillTimeBucketData attBillTimeBucketData = ContextUtil.getAttBillTimeBucketData(context);
        //循环处理时间对
        for(TimeBucketStd timeBucketStd: rawTimeBuckets){
            //获取申请单休假明细
            long entryId = timeBucketStd.getAttendanceBillTag().getVaBillEntryId();
            //获取申请单申请明细，时间段
            AttBillTimeBucket billTimeBucketById = attBillTimeBucketData.getBillTimeBucketById(entryId);
            //获取申请单详情
            DynamicObject vaBillDyn = billTimeBucketById.getVaBillDyn();
            // Buckets whose bill entry has no bill object are skipped with a warning. The result
            // can therefore hold fewer values than there were input buckets. The debug log dumps
            // the bucket data as JSON.
            if(vaBillDyn == null){
                LOG.warn("[dealShiftCalendar]未获取到休假单，跳过步骤");
                if(LOG.isDebugEnabled()){
                    LOG.debug(JSON.toJSONString(billTimeBucketById));
                }
                continue;
            }
            // Produces exactly one value for each remaining bucket, and the values keep the input
            // order.
            //设置计算结果
            result.add(calBillTimes(context, timeBucketStd, vaBillDyn, entryId));
        }

        return result;
    }
    /**
     * Chooses how one bucket's seconds are converted and wraps the result as an attendance item
     * value. A missing rule, base-set version or bill entry throws, which stops the whole
     * evaluation instead of skipping the bucket.
     */
    private AttItemValue calBillTimes(TieContextStd context, TimeBucketStd timeBucketStd, DynamicObject vaApplyDyn, long entryId) {
        VaCalculateRule rule = timeBucketStd.getMatchedRule(VaCalculateRule.class);
        //取当前链日期
        LocalDate chainDate = context.getChainDate();
        if(rule == null){
            LOG.warn("未找到休假时间对对应的休假规则信息，chainDate:{}", chainDate);
            String errorMsg = ResManager.loadKDString("未找到休假时间对对应的休假规则信息，请联系管理员。", "VaShiftCalendarEvaluator_4",
                    "wtc-wtes-business", new Object[]{});
            throw new WtesBizException(new ErrorCode("EX_VA_006", errorMsg), new Object[]{});
        }
        //取时间序列，判断计算类型
        TimeSeqBo<VaBaseSetPackage>  vaBaseSetPackageTimeSeqBo = rule.getVaBaseSetPackageTimeSeqBo();
        // The base-set version is picked by the chain date, while the shift spec below is picked
        // by the bucket's own shift date.
        VaBaseSetPackage vaBaseSetVersion = vaBaseSetPackageTimeSeqBo.getVersionByDate(chainDate);
        if(vaBaseSetVersion == null){
            LOG.warn("未找到休假时间对对应的休假基础配置信息，chainDate:{}, rule:{}", chainDate, rule.getNumber());
            String errorMsg = ResManager.loadKDString("未找到休假时间对对应的休假基础配置信息，请联系管理员。", "VaShiftCalendarEvaluator_5",
                    "wtc-wtes-business", new Object[]{});
            throw new WtesBizException(new ErrorCode("EX_VA_007", errorMsg), new Object[]{});
        }
        // "A" selects conversion by shift. Any other value, null included, falls through to
        // calendar-day conversion.
        String timeCalcType = vaBaseSetVersion.getTimeCalcType();
        //获取对应时间段
        DynamicObject entry = getEntryDyn(vaApplyDyn, entryId);
        //获取按班次换算的考勤项目
        long attItemId = rule.getTimeByShiftItemId();
        //获取班次日期
        LocalDate shiftDate = timeBucketStd.getShiftDate();
        //根据前置提供的数据获取班次基础对应
        ShiftTableSingle currentShiftTable = ContextUtil.getCurrentShiftTable(context);
        //获取班次规格
        ShiftSpec shiftSpec = currentShiftTable.getShiftSpec(shiftDate);
        //若为休息日，直接返回休息时长
        BigDecimal secondDecimal;
        // For days flagged off and unplanned, the raw bucket seconds are used as they are, and
        // neither conversion runs.
        if(shiftSpec.getOffNonPlan()){
            secondDecimal = BigDecimal.valueOf(timeBucketStd.getDurationOfSecond());
        } else {
            //判断时间是按班次还是日历转换
            if(StringUtils.equals("A", timeCalcType)) {
                //按班次时间转换
                secondDecimal = calcShiftBillTime(shiftDate, shiftSpec, entry, vaBaseSetVersion, timeBucketStd);
            } else {
                //按日历天转换
                secondDecimal = calcCalendarTime(shiftDate, shiftSpec, entry, vaBaseSetVersion, timeBucketStd);
            }
        }
        //构造休假计算结果
        AttItemValue attItemValue = AttItemValue.builder().attItemInstance(new AttItemInstance(
                        ContextUtil.getAttItemSpecData(context).getByBidAndDate(attItemId, chainDate),
                        secondDecimal, shiftSpec.secondsToDays(secondDecimal), secondDecimal, null))
                .evaluationRule(EvaluationRuleModel.of(rule.getId(), "wtp_varule"))
                .parentDataNodes(Lists.newArrayList(timeBucketStd))
                .matchedRule(rule).build();

        // The value holds the converted amount as both its first and third figure, its day count
        // from the shift spec, the rule tagged with "wtp_varule", and the bucket as its only
        // parent node. The item spec is looked up by the rule's shift-based item id at the chain
        // date.
        return attItemValue;
    }

    /**
     * 按班次进行时长转换计算
     * @param shiftDate
     * @param shiftSpec
     * @param entry
     * @param vaBaseSet
     * @param timeBucketStd
     * @return
     */
    private BigDecimal calcShiftBillTime(LocalDate shiftDate, ShiftSpec shiftSpec, DynamicObject entry, VaBaseSetPackage vaBaseSet,
            TimeBucketStd timeBucketStd) {
        // Uses the raw bucket seconds unless the day is a half day of a normal leave entry. In
        // that case the bucket is scaled against the shift's standard half by calcShiftHalf.
        String specialVaType = entry.getString("specialvatype");
        //判断是否是完整天
        boolean wholeDay = isWholeDay(entry, shiftDate);
        //自定义时间不区分取半
        boolean isCustom = StringUtils.equals(entry.getString(
                "entrystartmethod"), WtcTimeRangeBtnTypeEnum.CUSTOM.value);

        //哺乳不区分取半
        boolean isLactation = StringUtils.equals(specialVaType,"A");
        // Lactation entries ("A"), custom-time entries and whole days never go through half-day
        // scaling.
        if(!isLactation && !isCustom && !wholeDay){
            //按班次取半，获取休假班次取半规则
            //判断是起始日还是结束日获取取半规则
            LocalDate endLocalDate = WTCDateUtils.toLocalDate(entry.getDate("entryenddate"), zoneId);
            // isHalfUp is true only when the shift date is the entry's end date and the end method
            // is HALF_UP. A HALF_DOWN start day gives false, so the later half of the shift is
            // measured.
            boolean isHalfUp = endLocalDate.equals(shiftDate) && StringUtils.equals(
                            WtcTimeRangeBtnTypeEnum.HALF_UP.value, entry.getString("entryendmethod"));
            return calcShiftHalf(shiftDate, timeBucketStd, shiftSpec, isHalfUp, vaBaseSet);
        } else {
            //按班次不取半
            int durationOfSecond = timeBucketStd.getDurationOfSecond();
            return BigDecimal.valueOf(durationOfSecond);
        }
    }

    /**
     * 班次取半的时长计算方式
     * @param shiftDate
     * @param timeBucketStd
     * @param shiftSpec
     * @param isHalfUp
     * @param vaBaseSet
     * @return
     */
    private BigDecimal calcShiftHalf(LocalDate shiftDate, TimeBucketStd timeBucketStd,ShiftSpec shiftSpec, boolean isHalfUp, VaBaseSetPackage vaBaseSet) {
        //获取取半配置
        String halfDayType = vaBaseSet.getHalfDayType();
        //如果是上下半天各取实际时间计算则按实际秒数返回
        boolean halfTypeSplitTime = StringUtils.equals(halfDayType,"A");
        // Half-day type "A" keeps the bucket's actual seconds. Every other type scales them by the
        // shift's standard time.
        int durationOfSecond = timeBucketStd.getDurationOfSecond();
        if(halfTypeSplitTime){
            return BigDecimal.valueOf(durationOfSecond);
        }
        //按标准时间半天计算 请假时长=(午间对应实际班次的分钟数 / 对应班次的班次时数*2) * 标准时数。
        //获取班次应上班秒数,和班次上半天时长
        long standardHalfSeconds = getStandardHalfSeconds(shiftDate, shiftSpec, isHalfUp, vaBaseSet.isContainOverTime());
        // A shift with no working seconds in the chosen half gives zero, which keeps the division
        // below from dividing by zero.
        if(standardHalfSeconds == 0l){
            //若当时时长为0(如只有一个24hour的班次，则直接返回0，避免出现被除数为0的报错
            return BigDecimal.ZERO;
        }
        //按班次标准时间取半
        Integer standardTime = shiftSpec.getStandardTime();
        // When overtime is not counted, the OT time is taken off the standard time. This matches
        // the containOverTime flag passed to getStandardHalfSeconds above.
        if(!vaBaseSet.isContainOverTime()){
            //排除加班时间
            standardTime -=  shiftSpec.getOtTime();
        }
        // The result is duration × standard time ÷ (half seconds × 2), kept to 10 decimals with
        // HALF_UP. For example, a bucket of 18000 in a half of 18000 with standard time 28800
        // gives 18000×28800÷36000 = 14400. The log prints the standard time before any overtime is
        // taken off.
        if(LOG.isDebugEnabled()){
            LOG.debug("calcShiftHalf.shiftDate:{}, oTtime:{}, standartTime:{}, durationOfSecond:{}, standardHalfSeconds:{}",shiftDate, shiftSpec.getOtTime(), shiftSpec.getStandardTime(),durationOfSecond ,standardHalfSeconds);
        }
        //standardHalfSeconds * 2:班次时数，不包含休息时间
        return BigDecimal.valueOf(durationOfSecond).multiply(BigDecimal.valueOf(standardTime))
                .divide(BigDecimal.valueOf(standardHalfSeconds * 2),10, RoundingMode.HALF_UP);
    }

    /**
     * 获取取半标准时数
     * @param shiftDate
     * @param shiftSpec
     * @param halfUp
     * @return
     */
    private long getStandardHalfSeconds(LocalDate shiftDate, ShiftSpec shiftSpec, boolean halfUp, boolean containOvertime) {
        //上下半班秒数
        long durationInSeconds = 0;
        // Adds up the working seconds on one side of the shift's middle point. The first half is
        // used when halfUp is true and the second half otherwise. Break sessions are never
        // counted, and overtime sessions are counted only when containOvertime is true.
        List<ShiftSession> shiftSessions = shiftSpec.getShiftSessions();
        //获取取半界限点
        ShiftMiddleRule shiftMiddleRule = shiftSpec.getShiftMiddleRule();
        int middlepoint = shiftMiddleRule.getMiddlepoint();
        RefDateType middleRefDate = shiftMiddleRule.getMiddleRefDate();
        // The middle point is a second of the day, so it must lie between 0 and 86399, or
        // LocalTime.ofSecondOfDay throws.
        LocalDateTime middleDate = LocalDateTime.of(shiftDate, LocalTime.ofSecondOfDay(middlepoint));
        // The middle point can belong to the next or the previous day, which places it correctly
        // for shifts that cross midnight.
        if(middleRefDate == RefDateType.NEXTDAY){
            middleDate = middleDate.plusDays(1);
        }else if(middleRefDate == RefDateType.LASTDAY){
            middleDate = middleDate.plusDays(-1);
        }

        for(ShiftSession shiftSession: shiftSessions){
            OutWorkType outWorkType = shiftSession.getOutWorkType();
            //跳过休息时段
            if(OutWorkType.BREAK == outWorkType){
                continue;
            }
            if(!containOvertime && OutWorkType.OT ==outWorkType){
                continue;
            }
            //获取时段起止时间
            LocalDateTime absoluteShiftStartDate = shiftSession.getAbsoluteShiftStartDate(shiftDate);
            LocalDateTime absoluteShiftEndDate = shiftSession.getAbsoluteShiftEndDate(shiftDate);
            //分别计算上下半班时长
            if(!halfUp){
                //下半班,开始时间在上半班结束以后，结束时间可能在上半班结束时间后或之前
                if(!absoluteShiftStartDate.isBefore(middleDate)){
                    // In the second half, a session starting at or after the middle counts in
                    // full. A session that starts earlier counts only from the middle to its end,
                    // and only if it ends after the middle. For example, with the middle at 12:00,
                    // a 09:00–18:00 session adds 21600. In the first half, sessions ending by the
                    // middle count in full and a straddling one counts from its start to the
                    // middle. The first session starting at or after the middle ends the loop, so
                    // sessions are expected in time order.
                    durationInSeconds += shiftSession.getDurationInSeconds();
                } else if(absoluteShiftEndDate.isAfter(middleDate)){
                    //跨上下半天的只计算下半天部分
                    durationInSeconds += WTCDateUtils.calcDuringSecond(middleDate, absoluteShiftEndDate);
                }
            } else {
                //上半班，结束时间在上半班结束则或之前，开始时间可能在上半班结束时间后或之前
                if(!absoluteShiftEndDate.isAfter(middleDate)){
                    //上半天计算该时段全部时间
                    durationInSeconds += shiftSession.getDurationInSeconds();
                } else if(absoluteShiftStartDate.isBefore(middleDate)){
                    //跨上下半天的只计算上半天部分
                    durationInSeconds += WTCDateUtils.calcDuringSecond(absoluteShiftStartDate, middleDate);
                } else {
                    //半天以后不再计算
                    break;
                }
            }
        }
        // Gives 0 when no counted session falls in the chosen half. Both callers turn that into a
        // zero result.
        return durationInSeconds;
    }

    /**
     * 计算按日历天换算
     * @param shiftDate
     * @param shiftSpec
     * @param entry
     * @param vaBaseSet
     * @param timeBucketStd
     * @return
     * (1)完整天、自定义时间或哺乳的情况。请假时长=时间对秒数 / 班次标准时数 * 全天秒数。
     *
     * (2)跨班次取半的情况（上半天、下半天）。请假时长= 时间对秒数 / (半天班次秒数 * 2) * 全天秒数。
     */
    private BigDecimal calcCalendarTime(LocalDate shiftDate, ShiftSpec shiftSpec, DynamicObject entry, VaBaseSetPackage vaBaseSet,
            TimeBucketStd timeBucketStd) {
        //自定义时间不区分取半
        boolean isCustom = StringUtils.equals(entry.getString(
                "entrystartmethod"), WtcTimeRangeBtnTypeEnum.CUSTOM.value);
        // Scales bucket seconds to calendar seconds, using the all-day hours of the shift's middle
        // rule as the size of a full day. Partial days divide by twice the standard half, and all
        // other days divide by the shift's standard time.
        String specialVaType = entry.getString("specialvatype");

        //哺乳不区分取半
        boolean isLactation = StringUtils.equals(specialVaType,"A");
        int durationOfSecond = timeBucketStd.getDurationOfSecond();
        //判断是否是完整天
        boolean isWholeDay = isWholeDay(entry, shiftDate);
        //全天秒数：全天小时数 * 每小时秒数
        BigDecimal allDayHour = shiftSpec.getShiftMiddleRule().getAlldayhour();
        // This is the all-day hours multiplied by the seconds in an hour. For example, 24 hours
        // gives 86400.
        BigDecimal allDaySeconds = allDayHour.multiply(TimeConstants.SECOND_OF_ONE_HOUR_DECIMAL);
        if(!isWholeDay && !isLactation && !isCustom){
            LocalDate endLocalDate = WTCDateUtils.toLocalDate(entry.getDate("entryenddate"), zoneId);
            //(2)跨班次取半的情况（上半天、下半天）。请假时长= (时间对分钟数 / 对应班次的班次时数 * 2) * 标准时数。
            //只有结束日为上半天时按上半天计算
            boolean isHalfUp = endLocalDate.equals(shiftDate) && StringUtils.equals(
                            WtcTimeRangeBtnTypeEnum.HALF_UP.value, entry.getString("entryendmethod"));
            // Overtime sessions are always counted here, whatever the base set says, unlike the
            // shift-based path.
            long standardHalfSeconds = getStandardHalfSeconds(shiftDate, shiftSpec, isHalfUp, true);
            //若半天时长为0，则直接返回0，避免出现除数为0的报错
            if(standardHalfSeconds == 0l){
                return BigDecimal.ZERO;
            }
            // A bucket of 18000 in a half of 18000 gives 18000×86400÷36000 = 43200, which is half
            // of a 24-hour calendar day.
            return BigDecimal.valueOf(durationOfSecond).multiply(allDaySeconds)
                            .divide(BigDecimal.valueOf(standardHalfSeconds * 2),10, RoundingMode.HALF_UP);
        } else {
            //按班次不区分取半的
            Integer standardTime = shiftSpec.getStandardTime();
            // A whole day of 28800 against a standard time of 28800 gives 86400. A standard time
            // of zero makes BigDecimal.divide throw an ArithmeticException.
            return BigDecimal.valueOf(durationOfSecond).multiply(allDaySeconds)
                    .divide(BigDecimal.valueOf(standardTime),10, RoundingMode.HALF_UP);
        }
    }

    /**
     * 判断是否是完整天
     * @param entry
     * @param shiftDate
     * @return
     */
    private boolean isWholeDay(DynamicObject entry, LocalDate shiftDate) {
        // Decides whether the shift date is a full leave day of the entry. Both dates are
        // converted with zoneId and compared by calendar day only.
        Date entryStartDate = entry.getDate("entrystartdate");
        Date entryEndDate = entry.getDate("entryenddate");
        //是否是上半天/下半天
        String startMethod = entry.getString("entrystartmethod");
        String endMethod = entry.getString("entryendmethod");

        LocalDate startLocalDate = WTCDateUtils.toLocalDate(entryStartDate, zoneId);
        LocalDate endLocalDate = WTCDateUtils.toLocalDate(entryEndDate, zoneId);
        String specialVaType = entry.getString("specialvatype");

        //哺乳不区分取半,所以先排除哺乳
        if (StringUtils.equals(specialVaType, "A")) {
            // Lactation entries are never whole days, so callers handle them through their own
            // lactation checks.
            return false;
        }
        // A CUSTOM method on either the start or the end makes every day of the entry count as not
        // whole.
        if(StringUtils.equalsAny(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod, endMethod)){
            return false;
        }

        //不包含在休假日期范围内则返回false
        if(shiftDate.isAfter(endLocalDate) || shiftDate.isBefore(startLocalDate)){
            // Dates outside the entry's range count as not whole, so callers would treat them as
            // half days.
            return false;
        }
        //开始日从下半天开始或结束日到上半天结束则为非完整天
        if(shiftDate.equals(startLocalDate) && StringUtils.equals(startMethod,
                WtcTimeRangeBtnTypeEnum.HALF_DOWN.value)){
            // For example, for an entry from the 3rd (HALF_DOWN) to the 5th (HALF_UP), the 3rd is
            // rejected here.
            return false;
        }
        if(shiftDate.equals(endLocalDate) && StringUtils.equals(endMethod,
                WtcTimeRangeBtnTypeEnum.HALF_UP.value)){
            // In the same example, the 5th is rejected here, and only the 4th reaches the return
            // of true below.
            return false;
        }
        return true;
    }

    /**
     * @param vaApplyDyn
     * @param entryId
     * @return
     */
    private DynamicObject getEntryDyn(DynamicObject vaApplyDyn, long entryId) {
        // Finds the bill entry whose key is entryId. If none matches, it looks for the entry whose
        // detail rows contain that id. If neither is found, it throws EX_VA_005.
        DynamicObjectCollection vaApplyEntryDyns = vaApplyDyn.getDynamicObjectCollection("entryentity");
        // Primary keys are cast to Long. When two entries share a key, the first one is kept.
        Map<Long, DynamicObject> billEntryMap = vaApplyEntryDyns.stream().collect(Collectors.toMap(
                dynamicObject -> (Long) dynamicObject.getPkValue(), dyn -> dyn, (dy1, dy2) -> dy1));
        DynamicObject entry = billEntryMap.get(entryId);
        // entryId may refer to a detail row instead of an entry, so the parent entry of that
        // detail row is used for dates and methods.
        if(entry == null){
            //还要尝试从vadetailentry中取休假时间段
            List<DynamicObject> entries = vaApplyEntryDyns.stream().filter(vaApplyEntryDyn -> {
                DynamicObjectCollection detailEntry = vaApplyEntryDyn.getDynamicObjectCollection("vadetailentry");
                List<Long> detailIds = detailEntry.stream().map(detail -> (Long) detail.getPkValue()).collect(Collectors.toList());
                return detailIds.contains(entryId);
            }).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(entries)){
                // If more than one entry holds the detail id, the first match in collection order
                // is used.
                entry = entries.get(0);
            } else {
                LOG.warn("未找到休假时间对对应的休假单据信息，entryId:{}", entryId);
                String errorMsg = ResManager.loadKDString("未找到休假时间对对应的休假单据信息，请联系管理员。", "VaShiftCalendarEvaluator_3",
                        "wtc-wtes-business", new Object[]{});
                throw new WtesBizException(new ErrorCode("EX_VA_005", errorMsg), new Object[]{});
            }
        }
        return entry;
    }
}
