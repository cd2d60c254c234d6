/*
 * Builds the raw time-bucket stream used by shift logic, covering the duty date and the days on
 * either side of it. On the first date of a run of consecutive attendance dates, it computes all
 * three days. It caches them, one list per day, in a deque stored as a line-scoped context
 * variable. On each following consecutive date, it computes only the new trailing day, drops the
 * oldest cached day and appends the new one. Either way the caller gets one flat list in date
 * order.
 */
package kd.wtc.wtes.business.executor.rlra.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtes.business.core.VScope;
import kd.wtc.wtes.business.executor.rlra.pairtime.core.RawTimeBucketService;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;

/**
 * 时间流水获取
 */
public class RawTimeUtils {

    private static final Log LOG = LogFactory.getLog(RawTimeUtils.class);

    /**
     * One calculator instance is shared by every call to this class.
     */
    private static final RawTimeBucketService RAW_TIME_BUCKET_CALCULATOR = new RawTimeBucketService();

    /**
     * 班次日期前后各取一天
     */
    private static final int DUTY_DATE_RADIUS = 1;

    /**
     * 处理（前、本、后）三天的时间流水用于后续班次业务逻辑处理
     */
    private static final int SHIFT_DATES = DUTY_DATE_RADIUS + 1 + DUTY_DATE_RADIUS;

    /**
     * This key holds the three-day deque in the context at LINE scope, so both branches of
     * rawTimeCal read and update the same window.
     */
    private static final String CONTEXT_SHIFT_TIME_BUCKETS = "contextShiftTimeBuckets";

    public static List<TimeBucket> rawTimeCal(TieContextStd context) {
        final List<TimeBucket> timeBucketList;
        // The sliding path needs the deque to already hold the previous date's window. That holds
        // only when the previous entry is exactly one day earlier, so any gap triggers a full
        // recompute.
        if (isBeginDate(context)) {
            timeBucketList = calculateRawTimeBucketMulti(context);
        } else {
            timeBucketList = calculateNextRawTimeBucket(context);
        }

        return timeBucketList;
    }

    /**
     * 计算后一天的时间流水，并滑动缓存的三天时间流水（移除最早一天，追加后一天）
     *
     * @param context context
     * @return 时间流水
     */
    private static List<TimeBucket> calculateNextRawTimeBucket(TieContextStd context) {
        final LocalDate chainDate = context.getChainDate();// 获取班次日期
        // Only the day after is new. With chain date D and a deque holding D-2, D-1 and D, this
        // computes D+1.
        final LocalDate shiftDate = chainDate.plusDays(DUTY_DATE_RADIUS);// 获取后一天的时间

        final List<TimeBucket> timeBucketList = RAW_TIME_BUCKET_CALCULATOR.calculate(context, shiftDate);
        printOut(timeBucketList);

        final Deque<List<TimeBucket>> contextShiftTimeBuckets = getContextShiftTimeBuckets(context);// 获取
        // Drop the oldest day before appending the new one, so the deque keeps three entries. On
        // an empty deque removeFirst throws, so this path relies on an earlier full computation on
        // the same line.
        contextShiftTimeBuckets.removeFirst();// 移除
        contextShiftTimeBuckets.addLast(timeBucketList);// 添加

        // The flattened list keeps the days in deque order, earliest first.
        final List<TimeBucket> allTimeBuckets = new ArrayList<>(16);
        contextShiftTimeBuckets.forEach(allTimeBuckets::addAll);
        return allTimeBuckets;
    }

    private static List<TimeBucket> calculateRawTimeBucketMulti(TieContextStd context) {
        final LocalDate chainDate = context.getChainDate();
        // The loop starts one day early and runs SHIFT_DATES (3) times, computing D-1, D and D+1.
        LocalDate shiftDate = chainDate.plusDays(-DUTY_DATE_RADIUS);// 获取前一天的日期
        final Deque<List<TimeBucket>> contextShiftTimeBuckets = getContextShiftTimeBuckets(context);
        // Clearing discards a window left over from an earlier, non-adjacent run.
        contextShiftTimeBuckets.clear();
        for (int i = 0; i < SHIFT_DATES; i++) {
            final List<TimeBucket> timeBucketList = RAW_TIME_BUCKET_CALCULATOR.calculate(context, shiftDate);
            contextShiftTimeBuckets.addLast(timeBucketList);
            printOut(timeBucketList);
            shiftDate = shiftDate.plusDays(1);//获取一天之后的时间
        }
        final List<TimeBucket> allTimeBuckets = new ArrayList<>(16);
        contextShiftTimeBuckets.forEach(allTimeBuckets::addAll);
        return allTimeBuckets;
    }

    /**
     * 队列形式
     */
    private static Deque<List<TimeBucket>> getContextShiftTimeBuckets(TieContextStd context) {
        Deque<List<TimeBucket>> contextShiftTimeBuckets = (Deque<List<TimeBucket>>) context.getVariable(
                CONTEXT_SHIFT_TIME_BUCKETS, VScope.LINE);
        // On first access the deque is created and stored, so later calls get this same instance
        // and change it in place.
        if (contextShiftTimeBuckets == null) {
            contextShiftTimeBuckets = new LinkedList<>();
            context.setVariable(CONTEXT_SHIFT_TIME_BUCKETS, contextShiftTimeBuckets, VScope.LINE);
        }

        return contextShiftTimeBuckets;
    }

    public static boolean isBeginDate(TieContextStd context) {
        final AttSubject.AttSubjectEntry attSubjectEntry = context.getAttSubjectEntry();
        final AttSubject.AttSubjectEntry preEntry = attSubjectEntry.getPreEntry();
        // Returns true when there is no previous entry or there is a gap. For example, current D
        // with previous D-2 counts as a begin date.
        return preEntry == null || !attSubjectEntry.getCurrentDate().plusDays(-1L)
                .equals(preEntry.getCurrentDate());
    }

    public static boolean isEndDate(TieContextStd context) {
        final AttSubject.AttSubjectEntry attSubjectEntry = context.getAttSubjectEntry();
        final AttSubject.AttSubjectEntry nextEntry = attSubjectEntry.getNextEntry();
        // Mirrors isBeginDate. Returns true when there is no next entry or the next entry is not
        // exactly one day later.
        return nextEntry == null || !attSubjectEntry.getCurrentDate().plusDays(1L)
                .equals(nextEntry.getCurrentDate());
    }

    private static void printOut(final List<TimeBucket> timeBucketList) {
        // The guard skips formatting every bucket when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("----------------start----------------");
            timeBucketList.forEach(timeBucket -> {
                LOG.debug("{} ---> {} | 时点来源(s):{} | 时点来源(e):{} | 时段属性:{} | 时段位置:{} | 时段卡点(位置)关系:{} | 单据状态:{} | 时段序号id:{} | 时长:{}秒 | 打卡异常状态:{}",
                        timeBucket.getStartTime(), timeBucket.getEndTime(), timeBucket.getStartTimePointSource()
                                .getName(), timeBucket.getEndTimePointSource().getName(), timeBucket.getShiftTimeBucketProperty().name,
                        timeBucket.getTimeBucketPosition().name, timeBucket.getTimeBucketPunchCardRelation().name,
                        timeBucket.getAttendanceBillTag().getStatus(), timeBucket.getShiftTimeBucketSeqId(),
                        timeBucket.getDurationOfSecond(), timeBucket.getCardExceptionType().name);
            });
            if (LOG.isDebugEnabled()) {
                LOG.debug("-----------------end-----------------");
            }
        }
    }

    /**
     * 获取单据类型名称
     *
     * @return String
     */
    public static String getBillTypeName(final String billTypeBig) {
        final String name;
        // Calling equals on the literal makes a null code fall through to "nonType" like any other
        // unknown code.
        if ("OT".equals(billTypeBig)) {
            name = ResManager.loadKDString("加班单", "RawTimeUtils_0", "wtc-wtes-business");
        } else if ("VA".equals(billTypeBig)) {
            name = ResManager.loadKDString("休假单", "RawTimeUtils_1", "wtc-wtes-business");
        } else if ("BT".equals(billTypeBig)) {
            // The {0} placeholder is filled with the evection bill's display name.
            name = ResManager.loadKDString("{0}单", "RawTimeUtils_2", "wtc-wtes-business",
                    BillTypeEnum.EVECTIONBILL.getBillName());
        } else {
            name = "nonType";
        }
        return name;
    }

}
