/*
 * Splits one person's attendance day into raw time buckets. It loads the shift spec, roster and
 * attendance file for the date from the context. It collects that day's logic cards and moves them
 * into the attendance file's time zone. It then picks a split strategy from the shift type,
 * attendance mode and off flag, and hands a RawPara to that strategy. A missing shift or
 * attendance mode yields an empty result only for the day just outside the calculation range;
 * otherwise it is an error.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.executor.rlra.util.RawTimeUtils;
import kd.wtc.wtes.business.init.LogicCardData;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.business.model.Roster;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.model.TimeZone;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.std.datanode.TimeBucket;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.business.util.ValiteKDStringUtil;
import kd.wtc.wtes.common.lang.WtesException;

/**
 * 原始时间集切分算法
 */
public class RawTimeBucketService {

    private final static Log LOG = LogFactory.getLog(RawTimeBucketService.class);

    /**
     * 考勤计算开始
     *
     * @param context
     * @param shiftDate
     * @return
     */
    public List<TimeBucket> calculate(TieContextStd context, LocalDate shiftDate) {
        // Public entry point; all work is done by dealCalculOfOneDay.
        return dealCalculOfOneDay(context, shiftDate);
    }


    /**
     * 按班次和考勤方式切分一天的时间段
     *
     * @param context
     * @param shiftDate
     */
    private List<TimeBucket> dealCalculOfOneDay(TieContextStd context, LocalDate shiftDate) {
        long attPersonId = context.getAttPersonId();
        // 获取排班
        ShiftTableSingle personalShiftTable = ContextUtil.getCurrentShiftTable(context);
        ShiftSpec shift = personalShiftTable.getShiftSpec(shiftDate);
        Roster roster = personalShiftTable.getRoster(shiftDate);

        // 获取考勤档案
        AttFileModel attFile = ContextUtil.getAttFile(context, shiftDate);
        if (LOG.isDebugEnabled()) {
            LOG.debug("attFile-> {},attPersonId->{}", attFile, attPersonId);
        }
        // The attendance mode is null-checked here so that getAttModeMust further down is reached
        // only when a mode exists.
        if (shift == null || attFile == null || attFile.getAttMode(shiftDate) == null) {
            // 计算范围前一天或后一天的数据可能为空
            if (isOutOfTimeRangeOneDay(context, shiftDate)) {
                return Collections.emptyList();
            }
            LOG.warn("Could not find ShiftSpec of shiftDate [{}], roster={}, ShiftTableSingle={}", shiftDate, roster, personalShiftTable);
            // The error names the first missing item: a missing shift wins over a missing
            // attendance file or mode.
            if (shift == null) {
                throw new WtesException(ValiteKDStringUtil.noShift(shiftDate));
            } else {
                throw new WtesException(ValiteKDStringUtil.noAttMode(shiftDate));
            }
        }
        String attModeNumber = attFile.getAttModeMust(shiftDate).getCode();
        if (LOG.isDebugEnabled()) {
            LOG.debug("shift->{},attMode->{}", shift, attModeNumber);
        }
        // 获取所有有效卡点
        LogicCardData logicCardData = ContextUtil.getLogicCardData(context);
        List<LogicCard> logicCardDataList = logicCardData.getByAttPersonIdAndDate(attPersonId, shiftDate);
        if (null != logicCardDataList) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("shiftDate [{}],attPersonId [{}],logicCardDataList->{}", shiftDate, attPersonId, logicCardDataList);
            }
        } else {
            // A null card list is replaced with an empty one, so the strategy always receives a
            // list even for a day with no punches.
            logicCardDataList = new ArrayList<>();
            LOG.info("logicCardDataList->null");
        }
        // 转换时区
        logicCardDataList = switchTimeZone(logicCardDataList, attFile.getTimeZone(shiftDate), shiftDate);

        // 执行时间切分
        AbstractSplitTimeBucket splitTimeBucket = SplitStrategyFactory.getSplitStrategy(shift.getShiftType().code, attModeNumber, shift.isOff());
        RawPara rawPara = new RawPara(WTCDateUtils.toDate(shiftDate), roster, logicCardDataList, attModeNumber);
        return splitTimeBucket.calculate(context, rawPara);
    }

    /**
     * 时区转换
     *
     * @param logicCardDataList
     * @param attFileTimeZone
     * @param shiftDate
     * @return
     */
    private List<LogicCard> switchTimeZone(List<LogicCard> logicCardDataList, TimeZone attFileTimeZone, LocalDate shiftDate) {
        // Checked before the empty-list shortcut, so a missing time zone fails even on a day with
        // no cards.
        if (attFileTimeZone == null) {
            throw new WtesException(ValiteKDStringUtil.noTimeZone(shiftDate));
        }
        // 如果是空，就不用判断了
        if (logicCardDataList.isEmpty()) {
            return logicCardDataList;
        }
        // 同一种时区时，不需要处理
        if (logicCardDataList.get(0).getTimeZoneId().equals(attFileTimeZone.getTimeZoneId())) {
            return logicCardDataList;
        }
        List<LogicCard> switchTimeZoneList = Lists.newArrayListWithExpectedSize(logicCardDataList.size());

        int attFileTimeZoneDiff = attFileTimeZone.getTimeDiff();
        for (LogicCard logicCard : logicCardDataList) {
            int timeDiff = logicCard.getTimeDiff();
            // Shifts each card by the difference in hour offsets. For example, a card at offset 8
            // with a file at offset 9 gives minusHours(-1), so 09:00 becomes 10:00.
            LocalDateTime localDateTime = logicCard.getEffectiveCardPoint().minusHours(timeDiff - attFileTimeZoneDiff);

            // The converted card is rebuilt from the person id, the shifted time and the supposed
            // card point only.
            switchTimeZoneList.add(new LogicCard(logicCard.getAttPersonId(), localDateTime, logicCard.getCardPointSupposed()));
        }
        return switchTimeZoneList;
    }

    /**
     * True only for the day before the range when the context is on its begin date, or the day
     * after when it is on its end date.
     */
    private boolean isOutOfTimeRangeOneDay(TieContextStd context, LocalDate shiftDate) {
        LocalDate currentDate = context.getAttSubjectEntry().getCurrentDate();
        return (RawTimeUtils.isBeginDate(context) && shiftDate.equals(currentDate.plusDays(-1)))
            || (RawTimeUtils.isEndDate(context) && shiftDate.equals(currentDate.plusDays(1)));
    }

}
