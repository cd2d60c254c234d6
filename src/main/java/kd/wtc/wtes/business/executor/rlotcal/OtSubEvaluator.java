/*
 * Splits overtime into deducted time and compensable time for each matched overtime rule.
 * doEvaluate groups the incoming buckets by rule, and doSub picks the rule's OtSubConfig version
 * valid on chainDate and dispatches on its subType to one deduction strategy. Every strategy
 * returns attendance item values, or bucket copies carrying item instances, where deducted seconds
 * go to the OT_INVALID item and the remaining seconds go to each item from getSubPrjSet. The
 * strategies share the inherited chainDate, shiftTableSingle, attItemSpecData, shiftSpec and
 * context, and beforeEvaluator must run before any of them because it can end the evaluation.
 */
package kd.wtc.wtes.business.executor.rlotcal;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.IEntity;
import kd.wtc.wtbs.business.timeseq.TimeSeqAvailableBo;
import kd.wtc.wtbs.common.enums.overwork.OverworkAttendanceEnum;
import kd.wtc.wtbs.common.predata.wtbd.PreDataShiftPeriod;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.executor.common.InitHelper;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.RawTimeBucket;
import kd.wtc.wtes.business.model.ShiftSession;
import kd.wtc.wtes.business.model.rlotcal.OtDeductSubTimeItem;
import kd.wtc.wtes.business.model.rlotcal.OtRuleCalConfig;
import kd.wtc.wtes.business.model.rlotcal.OtSubConfig;
import kd.wtc.wtes.business.model.rlotcal.OtSubTimeItem;
import kd.wtc.wtes.business.model.rlra.ShiftTimeBucketPropertyEnum;
import kd.wtc.wtes.business.model.shift.OutWorkType;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.chain.TieDataResultStd;
import kd.wtc.wtes.business.std.chain.TieEvaluatorStd;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNode;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.std.datanode.TimeBucketStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.business.util.TimeBucketUtil;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * @Description:
 * 加班抵扣时间计算
 */


public class OtSubEvaluator extends OtCommonEvaluator implements TieEvaluatorStd {

   private static final Log LOG = LogFactory.getLog(OtSubEvaluator.class);
   /**
    * Seconds per hour; hour-based settings such as satisfy hours, deduct hours and desTimes are
    * multiplied by it.
    */
   private final static int ONE_HOUR_TO_SECOND = 60 * 60;
   /**
    * Case B multiplies by this twice, so fixTimes is scaled by 3600: 1.5 becomes 5400 seconds.
    */
   private final static long SECOND_IN_MIN = 60;

   @Override
   public TieDataResultStd doEvaluate(TieContextStd context) {
      // Single-argument entry point that hands this evaluator to the parent's evaluate.
      return super.evaluate(context, this);
   }

   @Override
   public TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> dataNodes) {
      // A non-null result from the parent's before step ends evaluation as is; otherwise work
      // continues on the inherited tieDataNodeStdList.
      TieDataResultStd beforeResult = super.beforeEvaluator(context, dataNodes);
      if (beforeResult != null) {
         return beforeResult;
      }

      // Grouping lets each deduction use one rule's config and one group total; groupingBy throws
      // on a null key, so every node must have a matched rule.
      Map<IEntity, List<TieDataNodeStd>> groupByMatchedRule = tieDataNodeStdList.stream().collect(Collectors.groupingBy(TieDataNodeStd::getMatchedRule));
      for (List<TieDataNodeStd> tieDataNodeStds : groupByMatchedRule.values()) {
         if (tieDataNodeStds == null || tieDataNodeStds.size() < 1) {
            continue;
         }
         // doSub reads the rule from the first bucket, which is why groups must be non-empty.
         List<? extends TieDataNode> attItemValueList = doSub(RawTimeBucket.cast(tieDataNodeStds));
         // Nulls are dropped first because the next line calls a method on every element.
         attItemValueList.removeIf(Objects::isNull);
         // Every value is reparented to the whole group, replacing the single-bucket parents set
         // by getSubList and dropUserAttItem.
         attItemValueList.forEach(attItemValue -> attItemValue.setParentDataNodes(tieDataNodeStds));
         tieDataNodeList.addAll(attItemValueList);
      }

      // Values from all groups accumulate in the inherited tieDataNodeList.
      return TieDataResultStd.success(tieDataNodeList);
   }

   private List<? extends TieDataNode> doSub(List<TimeBucketStd> timeBucketList) {
      // All buckets in the list share this rule because of the grouping in doEvaluate.
      OtRuleCalConfig matchedRule = timeBucketList.get(0).getMatchedRule(OtRuleCalConfig.class);
      TimeSeqAvailableBo<OtSubConfig> otSubConfig = matchedRule.getMatchOtRuleCalCompenConfig().getOtSubConfig();
      // Compensation items; each strategy emits one amount per id, so an empty list leaves only
      // OT_INVALID amounts.
      List<Long> attItemList = getFilterList(matchedRule.getMatchOtRuleCalCompenConfig().getSubPrjSet());

      LinkedList<AttItemValue> result = new LinkedList<>();

      // With no config, or no version valid on chainDate, nothing is deducted and each bucket's
      // full duration goes to every item.
      if (Objects.isNull(otSubConfig) || Objects.isNull(otSubConfig.getVersionByDate(chainDate))) {
         //直接抵扣
         if (LOG.isDebugEnabled()) {
            LOG.debug("Objects.isNull(otSubConfig): {}", otSubConfig);
         }
         for (TimeBucketStd timeBucket : timeBucketList) {
            result.addAll(dropUserAttItem(attItemList, timeBucket.getDurationOfSecond(), Collections.singletonList(timeBucket)));
         }
         return result;
      }

      OtSubConfig overtimeSub = otSubConfig.getVersionByDate(chainDate);
      String subType = overtimeSub.getSubType();
      // The subType picks the strategy; a value other than A to E falls through to the empty
      // result, and a null subType throws NullPointerException from the string switch.
      switch (subType) {
         case "A":
            // Type A deducts nothing: each bucket's full duration goes to every item.
            return getSubList(timeBucketList, attItemList, 0);  //直接抵扣
         case "B":   //抵扣```小时```分钟
            //将小时分钟转换成秒
            BigDecimal fixTimes = overtimeSub.getFixTimes();
            BigDecimal fixTimesInMinutes = fixTimes.multiply(BigDecimal.valueOf(SECOND_IN_MIN));
            BigDecimal subSeconds = fixTimesInMinutes.multiply(BigDecimal.valueOf(SECOND_IN_MIN));
            // The deduction is taken once from the group total, not from each bucket.
            return getSubListTime(timeBucketList, attItemList, subSeconds);
         case "C": //设置中间休息时间规则
            return deductRestTime(overtimeSub, timeBucketList, attItemList);
         case "D":  //满足时长内，加班抵扣时长可参与计算，不需要再扣
            // Group total in seconds, compared against the threshold below.
            int totalSeconds = timeBucketList.stream().map(TimeBucketStd::getDurationOfSecond).reduce(Integer::sum).orElse(0); //加班时长
            List<OtDeductSubTimeItem> otDeductSubTimeItemList = overtimeSub.getOtDeductSubTimeItemList();
            if (CollectionUtils.isEmpty(otDeductSubTimeItemList)) {
               // Without thresholds, a zero deduction gives every bucket's full duration to each
               // item.
               return getSubList(timeBucketList, attItemList, 0);  //不扣
            }
            for (OtDeductSubTimeItem otDeductSubTimeItem : otDeductSubTimeItemList) {  //只判断第一项
               // Only the first threshold is evaluated, because both branches return. For example,
               // satisfy 4 hours is 14400 seconds; a 5-hour total (18000) meets it, so deduct 0.5
               // hours (1800) leaves 16200 on each item. intValue truncates fractional seconds.
               int satisfySeconds = otDeductSubTimeItem.getSatisfyHours().multiply(BigDecimal.valueOf(ONE_HOUR_TO_SECOND)).intValue();
               if (satisfySeconds <= totalSeconds) {  //满足配置时长，扣除抵扣时长
                  return getSubListTime(timeBucketList, attItemList, otDeductSubTimeItem.getDeductHours().multiply(BigDecimal.valueOf(ONE_HOUR_TO_SECOND)));
               } else {    //不扣
                  // Below the threshold a zero deduction adds no OT_INVALID value, only the full
                  // total on each item.
                  return getSubListTime(timeBucketList, attItemList, BigDecimal.ZERO);
               }

            }
            break;
         case "E":   //分时段抵扣
            List<OtSubTimeItem> otSubTimeItemList = overtimeSub.getOtSubTimeItemList();
            if(otSubTimeItemList==null){
               // A null period list yields no values; an empty list still goes through subperiod.
               return Lists.newArrayList();
            }
            return subperiod(otSubTimeItemList,timeBucketList,attItemList);
      }

      return result;
   }

   /**
    * Cuts each bucket against configured day periods: pieces inside a period are deducted to
    * OT_INVALID, and pieces outside go to every compensation item. Results are TimeBucket objects
    * rather than AttItemValue objects.
    */
   private List<? extends TieDataNode> subperiod(List<OtSubTimeItem> otSubTimeItemList,List<TimeBucketStd> timeBucketList,List<Long> attItemList) {
      // 聚合2倍空间，避免扩容
      List<TieDataNode> res = Lists.newArrayListWithCapacity(otSubTimeItemList.size() * 2);
      for (TimeBucketStd timeBucketStd : timeBucketList) {
         // A bucket missing either endpoint cannot be cut, so its whole duration goes to the
         // items.
         if (timeBucketStd.getStartTime() == null || timeBucketStd.getEndTime() == null) {
            res.addAll(dropUserAttItem(attItemList, timeBucketStd.getDurationOfSecond(), Collections.singletonList(timeBucketStd)));
            continue;
         }
         //查分配置不满足的段进行抵扣
            List<TimeBucket> nointersections = TimeBucketUtil.noIntersection(otSubTimeItemList, timeBucketStd.unwrapAndCopy(), true, new HashMap<>());
            for (OtSubTimeItem item : otSubTimeItemList) {
               // Begin and end are seconds of the day, so 3600 becomes 01:00; ofSecondOfDay throws
               // DateTimeException outside 0 to 86399.
               LocalTime start = LocalTime.ofSecondOfDay(item.getBeginTime());
               LocalTime end = LocalTime.ofSecondOfDay(item.getEndTime());
               if (TimeBucketUtil.hasIntersection(start, end, timeBucketStd)) {
                  // 时间桶存在交集,需处理
                  List<TimeBucket> intersectionRes = TimeBucketUtil.intersectionLocalTime(start, end, timeBucketStd, true);
                  // 切分有效，自身置为无效
                  if (WTCCollections.isNotEmpty(intersectionRes)) {
                     // Each overlapping piece is charged to OT_INVALID for its own duration.
                     intersectionRes.forEach(tb ->this.invalTimeBucket(tb));
                  }
                  res.addAll(intersectionRes);
               }
         }
         // Every outside piece gets its full duration on each compensation item.
         this.giveFullDurationToItems(nointersections, attItemList);
         res.addAll(nointersections);
      }
      return res;
   }

   /**
    * Replaces any existing instances with one OT_INVALID instance of the bucket's duration; null
    * buckets are skipped.
    */
   private void invalTimeBucket(TimeBucket tb) {
      if (tb == null) {
         return;
      }

      tb.setAttItemInstances(Collections.singletonList(InitHelper.createAttItem(chainDate,
              BigDecimal.valueOf(tb.getDurationOfSecond()),
              shiftTableSingle, attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.OT_INVALID.getBid(), chainDate))));
   }


   /**
    * 补偿通过时间段符合判断
    * @param resList   补偿时间桶集合
    * @param subList   抵扣项目
    */
   private void giveFullDurationToItems(List<TimeBucket> resList,List<Long> subList){
      // Each bucket gets one instance per id, each holding the full duration: two ids on a
      // 3600-second bucket give two instances of 3600.
      for (TimeBucket tb:resList){
         tb.setAttItemInstances(subList.stream()
                 .map(sub-> {
                    BigDecimal intervalInSeconds = BigDecimal.valueOf(tb.getDurationOfSecond());
                    return InitHelper.createAttItem(chainDate, intervalInSeconds,
                            shiftTableSingle, attItemSpecData.getByBidAndDate(sub, chainDate));
                 }).collect(Collectors.toList()));
      }
   }


   /**
    * Handles break-based deduction (type C); selectSub decides how buckets relate to the shift's
    * break sessions.
    */
   private List<? extends TieDataNode> deductRestTime(OtSubConfig overtimeSub, List<TimeBucketStd> timeBucketList, List<Long> attItemList) {
      // 聚合2倍空间，避免扩容
      List<TieDataNode> res = Lists.newArrayListWithCapacity(timeBucketList.size() * 2);

      //判断是否有休息时间
      List<ShiftSession> breakSessions = shiftSpec.getShiftSessions().stream()
          .filter(item -> item.getOutWorkType() == OutWorkType.BREAK)
          .collect(Collectors.toList());
      // A shift without break sessions deducts nothing whatever selectSub says: each bucket is
      // passed on with its full duration on every item.
      if(breakSessions==null || breakSessions.isEmpty()){
         //无休息段 直接抵扣通过
         List<TimeBucket> resList = new ArrayList<>();
         timeBucketList.forEach(bucket->resList.add(bucket.unwrapAndCopy()));
         this.giveFullDurationToItems(resList,attItemList);
         return resList;
      }
      // Values other than 1, 2 and 4 return the empty list; a null value throws
      // NullPointerException.
      switch (overtimeSub.getSelectSub()) {
         // 跨中间休息时间段，扣除中间休息时间+```小时
         case "1":
            boolean hasIntersection = false;
            for (TimeBucketStd timeBucket : timeBucketList) {
               // A bucket tagged with this preset period id counts as crossing the break; one such
               // bucket is enough.
               if (timeBucket.getShiftTimeBucketSeqId().equals(PreDataShiftPeriod.PD_1030_01_01_S)) {
                  hasIntersection = true;
                  break;
               }
            }
            if (hasIntersection) {
               //有交集 抵扣
               BigDecimal deductTime = overtimeSub.getDesTimes().multiply(BigDecimal.valueOf(ONE_HOUR_TO_SECOND));
               return getSubListTime(timeBucketList, attItemList, deductTime);
            } else {    //不扣
               return getSubListTime(timeBucketList, attItemList, BigDecimal.ZERO);
            }
         case "2":  //包含中间休息时间段，中间休息时间段参与扣减
            for (TimeBucketStd timeBucket : timeBucketList) {
               // Case 2 charges every REST bucket entirely to OT_INVALID and gives all other
               // buckets to the items.
               if (ShiftTimeBucketPropertyEnum.REST == timeBucket.getShiftTimeBucketProperty()) {
                  //不参与抵扣
                  TimeBucket timeBucketCopy = timeBucket.unwrapAndCopy();
                  timeBucketCopy.setAttItemInstances(Collections.singletonList(InitHelper.createAttItem(chainDate,
                      BigDecimal.valueOf(timeBucketCopy.getDurationOfSecond()),
                      shiftTableSingle, attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.OT_INVALID.getBid(), chainDate))));
                  res.add(timeBucketCopy);
               } else {
                  // 参与抵扣
                  TimeBucket tb = timeBucket.unwrapAndCopy();
                  tb.setAttItemInstances(attItemList.stream()
                      .map(sub -> {
                         BigDecimal intervalInSeconds = BigDecimal.valueOf(tb.getDurationOfSecond());

                         return InitHelper.createAttItem(chainDate, intervalInSeconds,
                             shiftTableSingle, attItemSpecData.getByBidAndDate(sub, chainDate));
                      }).collect(Collectors.toList()));
                  res.add(tb);
               }
            }
            return res;

         case "4":
            //不包含中间休息时间段
            AttBillTimeBucketData attBillTimeBucketData = ContextUtil.getAttBillTimeBucketData(context);
            for (TimeBucketStd timeBucket : timeBucketList) {
               //判断是否是休息时间段 且要抵扣的时间段是否在休息时间段内
               long otBillId = timeBucket.getAttendanceBillTag().getOtBillId();
               AttBillTimeBucket attBillTimeBucket = attBillTimeBucketData.getBillTimeBucketById(otBillId);

               // A bucket is deducted only when its bill span is found, it is a REST bucket, and
               // some break lies inside both the bucket and the bill; otherwise it stays
               // compensable.
               if (attBillTimeBucket != null && ShiftTimeBucketPropertyEnum.REST == timeBucket.getShiftTimeBucketProperty() &&
                   billTimeBucketContainRestTime(breakSessions,timeBucket,attBillTimeBucket)) {
                  //不参与抵扣
                  TimeBucket timeBucketCopy = timeBucket.unwrapAndCopy();
                  timeBucketCopy.setAttItemInstances(Collections.singletonList(InitHelper.createAttItem(chainDate,
                      BigDecimal.valueOf(timeBucketCopy.getDurationOfSecond()),
                      shiftTableSingle, attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.OT_INVALID.getBid(), chainDate))));
                  res.add(timeBucketCopy);
               } else {
                  // 参与抵扣
                  TimeBucket tb = timeBucket.unwrapAndCopy();
                  tb.setAttItemInstances(attItemList.stream()
                      .map(sub -> {
                         BigDecimal intervalInSeconds = BigDecimal.valueOf(tb.getDurationOfSecond());

                         return InitHelper.createAttItem(chainDate, intervalInSeconds,
                             shiftTableSingle, attItemSpecData.getByBidAndDate(sub, chainDate));
                      }).collect(Collectors.toList()));
                  res.add(tb);
               }
            }
            return res;
      }
     // Reached only for selectSub values with no case.
     return res;
   }
   //判断申请单时间段中是否包含休息时间
   private boolean billTimeBucketContainRestTime(List<ShiftSession> breakSessions,TimeBucketStd timeBucket,AttBillTimeBucket attBillTimeBucket){
      for (ShiftSession shiftSession : breakSessions) {
         LocalDateTime restStartTime = shiftSession.getAbsoluteShiftStartDate(chainDate);
         LocalDateTime restEndTime = shiftSession.getAbsoluteShiftEndDate(chainDate);
         //判断休息段是否在切分段中，是否在 被切分的申请段中
         boolean containRestTime = TimeBucketUtil.contain(restStartTime, restEndTime, timeBucket.getStartTime(), timeBucket.getEndTime())
             && TimeBucketUtil.contain(attBillTimeBucket.getStartTime(), attBillTimeBucket.getEndTime(), restStartTime, restEndTime);

         // Returns at the first break that passes; an empty break list gives false.
         if (containRestTime) {
            return true;
         }
      }
      return false;
   }

   /**
    * Produces group-level values: one OT_INVALID value for the deduction and one value per item
    * for the remainder. Every value has all buckets as parents.
    */
   private List<AttItemValue> getSubListTime(final List<TimeBucketStd> timeBucketList, final List<Long> subList, BigDecimal subSeconds) {
      List<AttItemValue> subBucket = new LinkedList<>();
      if (timeBucketList == null || timeBucketList.size() < 1) {
         return subBucket;
      }
      // A zero or negative deduction adds no OT_INVALID value.
      if (subSeconds.compareTo(BigDecimal.ZERO) > 0) {
         subBucket.add(AttItemValue.builder()
                 .attItemInstance(InitHelper.createAttItem(chainDate, subSeconds, shiftTableSingle, attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.OT_INVALID.getBid(),
                         chainDate)))
                 .parentDataNodes(timeBucketList.stream().map(TieDataNodeStd.class::cast).collect(Collectors.toList()))
                 .matchedRule(timeBucketList.get(0).getMatchedRule())
                 .evaluationRule(timeBucketList.get(0).getEvaluationRule()).build());
      }

      // Group total in seconds, summed as an int.
      int duration = 0;
      for (TimeBucketStd tb : timeBucketList) {
         duration += tb.getDurationOfSecond();
      }
      for (Long id : subList) {
         // The remainder is not clamped. For example, buckets of 3600 and 5400 with 1800 deducted
         // give OT_INVALID 1800 and 7200 on each item; a deduction above the total gives a
         // negative amount.
         AttItemInstance item = InitHelper.createAttItem(chainDate,
                 BigDecimal.valueOf(duration).subtract(subSeconds), shiftTableSingle,
                 attItemSpecData.getByBidAndDate(id, chainDate));
         subBucket.add(AttItemValue.builder().attItemInstance(item)
                 .matchedRule(timeBucketList.get(0).getMatchedRule())
                 .evaluationRule(timeBucketList.get(0).getEvaluationRule())
                 .parentDataNodes(timeBucketList.stream().map(TieDataNodeStd.class::cast).collect(Collectors.toList()))
                 .build());
      }
      return subBucket;
   }

   /**
    * Consumes the deduction bucket by bucket in list order; in this class it is only called with
    * zero.
    */
   private List<AttItemValue> getSubList(List<TimeBucketStd> timeBucketList, List<Long> subList, int subSeconds) {
      List<AttItemValue> subBucket = new LinkedList<>();
      for (TimeBucketStd timeBucket : timeBucketList) {
         int duration = timeBucket.getDurationOfSecond();
         // Example: buckets of 1800 and 3600 with 2400 to deduct. The first bucket goes wholly to
         // OT_INVALID and leaves 600; the second gets OT_INVALID 600 and 3000 on each item. A
         // zero-length bucket with nothing to deduct yields a zero OT_INVALID value.
         if (duration <= subSeconds) {
            //被抵扣掉的时间象征打到一个无效项目上
            subBucket.add(AttItemValue.builder()
                    .attItemInstance(InitHelper.createAttItem(chainDate, BigDecimal.valueOf(duration), shiftTableSingle,
                            attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.OT_INVALID.getBid(), chainDate)))
                    .parentDataNodes(Collections.singletonList(timeBucket))
                    .matchedRule(timeBucket.getMatchedRule())
                    .evaluationRule(timeBucket.getEvaluationRule()).build());
            subSeconds -= duration;
            continue;
         } else if (subSeconds != 0) {
            subBucket.add(AttItemValue.builder()
                    .attItemInstance(InitHelper.createAttItem(chainDate, BigDecimal.valueOf(subSeconds), shiftTableSingle,
                            attItemSpecData.getByBidAndDate(OverworkAttendanceEnum.OT_INVALID.getBid(), chainDate)))
                    .parentDataNodes(Collections.singletonList(timeBucket))
                    .matchedRule(timeBucket.getMatchedRule())
                    .evaluationRule(timeBucket.getEvaluationRule()).build());
         }
         duration -= subSeconds;
         // Once a bucket absorbs the rest of the deduction, later buckets go whole to the items.
         subSeconds = 0;
         subBucket.addAll(dropUserAttItem(subList, duration, Collections.singletonList(timeBucket)));
      }
      return subBucket;
   }

   /**
    * Emits one value per id, each carrying the same seconds, with the rules taken from the first
    * parent.
    */
   private List<AttItemValue> dropUserAttItem(List<Long> subList, int seconds, List<TimeBucketStd> parentDataNodes) {
      List<AttItemValue> attItemInstanceList = new LinkedList<>();
      // With no parents there is no rule to copy, so nothing is emitted; an empty id list also
      // yields nothing.
      if (parentDataNodes == null || parentDataNodes.size() < 1) {
         return attItemInstanceList;
      }

      for (Long id : subList) {

         AttItemInstance item = InitHelper.createAttItem(chainDate, BigDecimal.valueOf(seconds),
                 shiftTableSingle, attItemSpecData.getByBidAndDate(id, chainDate));
         attItemInstanceList.add(AttItemValue.builder().attItemInstance(item)
                 .matchedRule(parentDataNodes.get(0).getMatchedRule())
                 .evaluationRule(parentDataNodes.get(0).getEvaluationRule())
                 .parentDataNodes(parentDataNodes.stream().map(TieDataNodeStd.class::cast).collect(Collectors.toList()))
                 .build());
      }
      return attItemInstanceList;
   }

}
