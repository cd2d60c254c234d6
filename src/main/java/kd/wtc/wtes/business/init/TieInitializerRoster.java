/*
 * Builds each attendance person's roster for the request by fetching duty shifts and shift
 * definitions and turning them into a ShiftTable. initData first gathers query dates around each
 * attendance-period start and a widened date range, then queries duty shifts for the request's att
 * file bo ids. It then loads the shift definitions those duty shifts reference and builds one
 * roster per person and date, filtered by the matching attendance file. init wraps this and turns
 * business errors into an ERROR exclusion for the batch. The ATT_PERIOD and ATT_FILE init params
 * must already be present in the request.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.lang.WTCBizException;
import kd.wtc.wtbs.common.lang.WTCErrorCodes;
import kd.wtc.wtbs.common.model.common.DateType;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.Roster;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftTable;
import kd.wtc.wtes.business.model.ShiftTableSingle;
import kd.wtc.wtes.business.service.ShiftService;
import kd.wtc.wtes.business.std.TieMessageStd;

/**
 * Description: 初始化排班信息
 */
public class TieInitializerRoster implements TieParamInitializer {
    private static final Log LOG = LogFactory.getLog(TieInitializerRoster.class);

    /**
     * 获取指定日期向前或向后偏移若干天后的日期
     *
     * @param baseLocalDate 基准日期
     * @param day 天数：向前为负数，向后为正数
     * @return 偏移后的日期
     */
    private Date plusDays(LocalDate baseLocalDate, int day) {
        // The base date becomes a Date and is then shifted by whole days, so a day value of -2
        // gives the date two days before the base and 2 gives two days after it.
        Date baseDate = WTCDateUtils.toDate(baseLocalDate);
        return HRDateTimeUtils.addDay(baseDate, day);
    }

    /**
     * Delegates to initData; WTCBizException becomes an ERROR exclusion result instead of
     * propagating, while any other exception is logged and rethrown.
     */
    @Override
    public InitParamResult init(InitParam initRequest) {
        try {
            return initData(initRequest);
        } catch (WTCBizException wtcBizException) {
            LOG.info("TieInitializerRoster.wtcBizException.{},{}", wtcBizException.getErrorCode(), wtcBizException.getMessage());
            // Error codes are matched on their code string, and a null error code falls through to
            // the generic exclusion that carries the exception's own message.
            if(wtcBizException.getErrorCode() != null && WTCErrorCodes.QUERY_OVER_MAX_SIZE.getCode().equals(wtcBizException.getErrorCode().getCode())){
                String overMaxSizeTip = ResManager.loadKDString("该批次档案需要获取的排班信息数据量过大，请缩减核算日期范围，或推迟考勤档案中的“最早允许重算日期”，以减缓数据压力。",
                                "TieInitializerRoster_0", "wtc-wtes-business");
                return InitParamResult.exclusion(new TieMessageStd(TieMsgLevel.ERROR,
                        overMaxSizeTip));
            }
            return InitParamResult.exclusion(new TieMessageStd(TieMsgLevel.ERROR,
                    wtcBizException.getMessage()));
        } catch (Exception ex) {
            LOG.warn("TieInitializerRoster.warn", ex);
            // Only the message is carried into the KDBizException; the stack trace survives only
            // in the warning log above.
            throw new KDBizException(ex.getMessage());
        }
    }

    /**
     * Reads ATT_PERIOD and ATT_FILE from the init params by cast, so both must be populated
     * beforehand or a cast or null failure follows.
     */
    private InitParamResult initData(InitParam initRequest) {
        List<Long> attPersonIds = initRequest.getAttPersonIds();
        AttPeriodTable attPeriodTable = (AttPeriodTable) initRequest
                .getInitParams().get("ATT_PERIOD");
        // Begin dates of every person's attendance periods that the request's start and end dates
        // touch, deduplicated across persons by the set.
        Set<LocalDate> eachPerAttBeginDate = attPeriodTable.getEachPerAttBeginDate(
                Sets.newHashSet(initRequest.getAttPersonIds()), initRequest.getStartDate(), initRequest.getEndDate());

        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerRoster init attFile initRequest attPersonIds {},startDate{},endDate{}", attPersonIds, initRequest.getStartDate(), initRequest.getEndDate());
        }
        Set<Date> allQueryDate = Sets.newHashSetWithExpectedSize(eachPerAttBeginDate.size());
        for (LocalDate localDate : eachPerAttBeginDate) {
            // 取每期考勤期间开始日期及其前后各2天
            allQueryDate.add(plusDays(localDate, -1));
            allQueryDate.add(plusDays(localDate, -2));
            allQueryDate.add(plusDays(localDate, 1));
            allQueryDate.add(plusDays(localDate, 2));
            allQueryDate.add(WTCDateUtils.toDate(localDate));
        }
        // 多往前推2天，往后推2天
        Date startDate = plusDays(initRequest.getStartDate(), -2);
        Date endDate = plusDays(initRequest.getEndDate(), 2);
        // 以账户内最早期间开始日期和最晚期间结束日期扩展查询范围
        Optional<PerAttPeriod> optionalMin = attPeriodTable.getAccountMinPeriodBeginDate();

        // With no account-wide earliest period, this falls back to the padded start, so the
        // comparison below leaves startDate as it is.
        LocalDate periodStartDate = optionalMin.isPresent() ? WTCDateUtils.toLocalDate(optionalMin.get().getAttPeriodStartDate())
                : WTCDateUtils.toLocalDate(startDate);

        Optional<PerAttPeriod> optionalMax = attPeriodTable.getAccountMaxPeriodEndDate();
        LocalDate periodEndDate = optionalMax.isPresent() ? WTCDateUtils.toLocalDate(optionalMax.get().getAttPeriodEndDate())
                : WTCDateUtils.toLocalDate(endDate);
        Date periodStart = WTCDateUtils.toDate(periodStartDate);
        Date periodEnd = WTCDateUtils.toDate(periodEndDate);
        // The range only ever widens: a request starting on day 10 pads to day 8, and an account
        // period starting on day 1 then pulls it to day 1, while a period starting on day 9 is
        // ignored.
        startDate = periodStart.before(startDate) ? periodStart : startDate;
        endDate = periodEnd.after(endDate) ? periodEnd : endDate;
        // Placeholder only; it is replaced by the response map inside the synchronized block.
        Map<Long, List<DutyShift>> shiftDutyMap = new HashMap<>( 16 );
        // A null or empty person list stops here with a WARNING exclusion, before any duty-shift
        // or shift query is made.
        if (!(attPersonIds != null && !attPersonIds.isEmpty())) {
            return InitParamResult.exclusion(new TieMessageStd(TieMsgLevel.WARNING,
                    "TieInitializerRoster.init.param is null"));
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerRoster init step 1, allQueryDate size: {}", allQueryDate.size());
        }
        // The duty-shift query runs while holding the monitor of the request's start-date object,
        // so callers sharing that same instance query one at a time.
        synchronized (initRequest.getStartDate()) {
            List<Long> attFileBoIdList = initRequest.getAttFileBoIdList();
            if (LOG.isDebugEnabled()) {
                LOG.debug("TieInitializerRoster init step 3, attFileBoIdList size: {}", attFileBoIdList.size());
            }
            // Both the continuous range and the discrete list of dates around period starts are
            // passed to the evaluation service.
            DutyShiftResponse shiftResponse = EvaluationServiceHelper.getDutyShiftByAttFileBoIdWithDateList(
                    attFileBoIdList, startDate, endDate, new ArrayList<>(allQueryDate));
            if (LOG.isDebugEnabled()) {
                LOG.debug("TieInitializerRoster init step 4, shiftResponse");
            }
            shiftDutyMap = shiftResponse.getDutyShiftMap();
            if (LOG.isDebugEnabled()) {
                LOG.debug("TieInitializerRoster init step 5, shiftDutyMap");
            }
        }

        // Keyed by attendance person id, filled in the per-person loop below.
        Map<Long, ShiftTableSingle> shiftTableMap = Maps.newHashMapWithExpectedSize(shiftDutyMap.size());
        Set<Long> shiftSets = Sets.newHashSetWithExpectedSize(shiftDutyMap.size());
        // Distinct shift ids across all duty shifts, so each shift definition is loaded once
        // whatever the number of persons using it.
        for (List<DutyShift> dutyShifts : shiftDutyMap.values()) {
            shiftSets.addAll(dutyShifts.stream().map(DutyShift::getShiftId).collect(Collectors.toSet()));
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerRoster init step 6, shiftSets:{}", shiftSets);
        }
        // Shift definitions are loaded over the same widened range as the duty shifts, so a shift
        // version in effect on any fetched roster date can be found.
        Map<Long, TimeSeqBo<ShiftSpec>> shiftSeqMap = ShiftService.getShiftByIds(shiftSets, startDate, endDate);
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerRoster init step 7, shiftSeqMap size:{}", shiftSeqMap.size());
        }
        List<DutyShift> allDutyShifts = shiftDutyMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        AttFileCabinet attFileCabinet =
                (AttFileCabinet) initRequest.getInitParams().get("ATT_FILE");

        // Flattening and regrouping makes the result keyed by attendance person id, whatever key
        // the response map used.
        Map<Long, List<DutyShift>> attPersonDutyShifts = allDutyShifts.stream().collect(Collectors.groupingBy(dutyShift -> dutyShift.getAttPersonId()));
        for (Map.Entry<Long, List<DutyShift>> entry : attPersonDutyShifts.entrySet()) {
            List<DutyShift> dutyShiftList = entry.getValue();
            // Assigned from each duty shift before the skip checks, so a person whose duty shifts
            // are all skipped still gets a table, with an empty roster map.
            Long attPersonId = 0L;
            Map<LocalDate, Roster> rosterSpecMap = Maps.newHashMapWithExpectedSize(dutyShiftList.size());
            for (DutyShift dutyShift : dutyShiftList) {
                attPersonId = dutyShift.getAttPersonId();
                Long attFileBaseBoId = dutyShift.getAttFileBaseBoId();
                long shiftId = dutyShift.getShiftId();
                // Duty shifts without an att file base bo id or with shift id 0 produce no roster.
                if (attFileBaseBoId == null || shiftId == 0L) {
                    continue;
                }
                // 获取考勤档案
                LocalDate rosterLocalDate = WTCDateUtils.toLocalDate(dutyShift.getRosterDate());
                // The roster is kept only if the person has an attendance file for that date and
                // base bo id.
                AttFileModel attFileModel = attFileCabinet.getByAttPersonIdAndDate(attPersonId, rosterLocalDate, attFileBaseBoId);
                if (attFileModel == null) {
                    continue;
                }
                // Null when the shift service returned nothing for this shift id; the roster is
                // still built with that value.
                TimeSeqBo<ShiftSpec> shiftSpecTimeSeqBo = shiftSeqMap.get(shiftId);
                Roster roster = rosterSpecMap.get(rosterLocalDate);
                // When two duty shifts share a date, an existing roster of type "1" with a
                // non-empty shift sequence wins; in every other case the later duty shift
                // overwrites the earlier one.
                if(null != roster){
                    String rosterType = roster.getRosterType();
                    TimeSeqBo<ShiftSpec> rosterShiftSpecs = roster.getShiftSpecTimeSeqBo();
                    // 当天已有类型为"1"且班次不为空的排班时保留已有排班
                    if("1".equals(rosterType) && !rosterShiftSpecs.isEmpty()){
                        continue;
                    }
                }
                DateType dateTypeModel = dutyShift.getDateTypeModel();
                DateType originDateTypeModel = dutyShift.getOriginDateTypeModel();
                DateAttribute dateAttribute = dutyShift.getDateAttribute();
                DateAttribute originDateAttribute = dutyShift.getOrginDateAttribute();
                Roster.Builder builder = Roster.with().rosterDate(rosterLocalDate).rosterType(
                        dutyShift.getRosterType()).holiday(dutyShift.getHoliday())
                        .shiftSpecTimeSeqBo(shiftSpecTimeSeqBo);
                if (dateTypeModel != null){
                    // A new DateType is built from id, number, name, Chinese name and locale name,
                    // passing null as the fifth argument, instead of reusing the duty shift's
                    // instance.
                    builder = builder.dateType(DateType.of(
                            dateTypeModel.getId(),
                            dateTypeModel.getNumber(),
                            dateTypeModel.getName(), dateTypeModel.getChineseName(), null,
                            dateTypeModel.getOrmLocaleName()));
                }
                if (dateAttribute != null){
                    builder = builder.dateAttribute(dateAttribute);
                }
                if (originDateTypeModel != null){
                    // The origin date type keeps only its id and number; the remaining argument is
                    // null.
                    builder = builder.originDateTypeModel(DateType.of(
                            originDateTypeModel.getId(),
                            originDateTypeModel.getNumber(),
                            null));
                }
                if (originDateAttribute != null){
                    builder = builder.orginDateAttribute(originDateAttribute);
                }
                // The map holds at most one roster per date, following the precedence rule above.
                rosterSpecMap.put(rosterLocalDate, builder.build()
                );

            }
            ShiftTableSingle shiftTableSingle = ShiftTableSingle.with()
                    .attPersonId(attPersonId)
                    .rosterSpecMap(rosterSpecMap).build();
            shiftTableMap.put(attPersonId, shiftTableSingle);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerRoster init step 8, shiftTableMap size:{}", shiftTableMap.size());
        }
        // Debug-only probe: logs the first requested person's shift spec on the start date, or on
        // the end date when the start is null.
        LocalDate date = initRequest.getStartDate() == null ? initRequest.getEndDate() : initRequest.getStartDate();
        if (!initRequest.getAttPersonIds().isEmpty()) {
            ShiftTableSingle shiftTableSingle = shiftTableMap.get(initRequest.getAttPersonIds().get(0));
            if(null != shiftTableSingle){
                if(LOG.isDebugEnabled()) {
                    LOG.debug("shiftTableSingle by date, date = {}, ", shiftTableSingle.getShiftSpec(date));
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerRoster init step 9 end");
        }
        // The result carries both the per-person tables and the shift definitions map, so shifts
        // can be resolved by id later.
        return InitParamResult.success(new ShiftTable(shiftTableMap, shiftSeqMap));
    }

    @Override
    public String category() {
        // Key under which this initializer's result is registered and looked up.
        return "ROSTER";
    }

}
