/*
 * Builds the quota cycles of the run (QT_ATT_RECORD_DETAIL). Each requested quota type finds its
 * cycle set through its generation config (wtp_qtgenconfig: qttype, cycset; the version valid on
 * the run's last day, else the first). A cycle set (wtbd_cycset) starts on startdate and repeats
 * every cyclelength years ("Y", the default) or months ("M") of cycleunit; its periods are assigned
 * by their start day (assigntype "A", the default) or end day ("B"). For every legal file range
 * and quota type, the periods that touch the range are made, numbered from 1 at the cycle set's
 * start, each linked to the period before it (the first to the one just before the range). A
 * period that another file of the person (ATT_FILE) ends or starts in names that file as its
 * previous or next file. A cycle set that is missing or cannot repeat fails that file and type.
 * generateBillApply turns a wtabm_vaapply row into a BillApply.
 */
package kd.wtc.wtes.business.quota.init;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.cirenum.AssignTypeEnum;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.rlqt.AttRecordDetailHolder;
import kd.wtc.wtes.business.quota.model.QuotaCycInfo;

public class TieInitCycleSetForQuota implements QuotaParamInitializer {

    public static final String ENTITY_GEN_CONFIG = "wtp_qtgenconfig";
    public static final String ENTITY_CYCLE_SET = "wtbd_cycset";

    /** The key of a file BoId's cycles for a quota type in the holder's cycle-set map. */
    public static String getCycSetKey(long attFileBoId, long qtTypeId) {
        return attFileBoId + "_" + qtTypeId;
    }

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        AttRecordDetailHolder holder = new AttRecordDetailHolder();
        Set<Long> qtTypeIds = new LinkedHashSet<>();
        if (initRequest.getRequest().getRegQtTypeIds() != null) {
            qtTypeIds.addAll(initRequest.getRequest().getRegQtTypeIds());
        }
        if (initRequest.getRequest().getDyQtTypeIds() != null) {
            qtTypeIds.addAll(initRequest.getRequest().getDyQtTypeIds());
        }
        if (qtTypeIds.isEmpty()) {
            return QuotaInitParamResult.success(holder);
        }
        ZoneId zoneId = initRequest.getRequest().getZoneId();
        Map<Long, Long> typeToCycSet = loadCycSetOfTypes(qtTypeIds, initRequest.getEndDate());
        Map<Long, DynamicObject> cycSets = new HashMap<>(8);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_CYCLE_SET).query("id,number,startdate,cyclelength,cycleunit,assigntype",
                new QFilter("id", "in", typeToCycSet.values()).toArray())) {
            cycSets.put(row.getLong("id"), row);
        }
        AttFileCabinet cabinet = (AttFileCabinet) initRequest.getInitParams().get("ATT_FILE");
        Map<String, QuotaCycInfo> cycSetMap = new LinkedHashMap<>(16);
        Date min = null;
        Date max = null;
        for (AttPersonRange subject : initRequest.getAttSubjects()) {
            Map<Long, LocalDate[]> fileSpans = fileSpans(subject, cabinet, zoneId);
            for (AttFileInfo info : subject.getAttFileInfoList()) {
                if (!Boolean.TRUE.equals(info.getLegal())) {
                    continue;
                }
                for (Long qtTypeId : qtTypeIds) {
                    Long cycSetId = typeToCycSet.get(qtTypeId);
                    if (cycSetId == null) {
                        continue;
                    }
                    QuotaCycInfo cycInfo = periods(cycSets.get(cycSetId), cycSetId, info, fileSpans, zoneId);
                    cycSetMap.put(getCycSetKey(info.getAttFileBaseBoId(), qtTypeId), cycInfo);
                    for (CircleRestVo vo : cycInfo.getRestVos()) {
                        CircleRestVo first = vo.getPreCircleRestVo() == null ? vo : vo.getPreCircleRestVo();
                        min = min == null || first.getStartDate().before(min) ? first.getStartDate() : min;
                        max = max == null || vo.getEndDate().after(max) ? vo.getEndDate() : max;
                    }
                }
            }
        }
        holder.setCycSetMap(cycSetMap);
        holder.setCycMinDate(min);
        holder.setCycMaxDate(max);
        return QuotaInitParamResult.success(holder);
    }

    /** Quota type id -> cycle set id, from the generation config valid on the day (else the first). */
    private static Map<Long, Long> loadCycSetOfTypes(Set<Long> qtTypeIds, LocalDate day) {
        Map<Long, Long> result = new HashMap<>(8);
        Date date = WTCDateUtils.toDate(day);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_GEN_CONFIG).query("id,qttype,cycset,bsed,bsled",
                new QFilter("qttype.id", "in", qtTypeIds).toArray())) {
            Date bsed = row.getDate("bsed");
            Date bsled = row.getDate("bsled");
            boolean valid = (bsed == null || !bsed.after(date)) && (bsled == null || !bsled.before(date));
            if (valid || !result.containsKey(row.getLong("qttype.id"))) {
                result.put(row.getLong("qttype.id"), row.getLong("cycset.id"));
            }
        }
        return result;
    }

    /** File BoId -> its first and last day, from the loaded file versions, else from the run's ranges. */
    private static Map<Long, LocalDate[]> fileSpans(AttPersonRange subject, AttFileCabinet cabinet, ZoneId zoneId) {
        Map<Long, LocalDate[]> spans = new LinkedHashMap<>(4);
        if (cabinet != null) {
            for (TimeSeqBo<AttFileModel> bo : cabinet.getByAttPersonId(subject.getPersonId())) {
                for (AttFileModel version : bo.getVersions()) {
                    if (version.getStartDate() != null && version.getEndDate() != null) {
                        widen(spans, version.getBid(), version.getStartDate(), version.getEndDate());
                    }
                }
            }
        }
        for (AttFileInfo info : subject.getAttFileInfoList()) {
            if (!spans.containsKey(info.getAttFileBaseBoId())) {
                widen(spans, info.getAttFileBaseBoId(), WTCDateUtils.toLocalDate(info.getStartDate(), zoneId),
                        WTCDateUtils.toLocalDate(info.getEndDate(), zoneId));
            }
        }
        return spans;
    }

    private static void widen(Map<Long, LocalDate[]> spans, long boId, LocalDate start, LocalDate end) {
        LocalDate[] span = spans.get(boId);
        if (span == null) {
            spans.put(boId, new LocalDate[]{start, end});
        } else {
            span[0] = start.isBefore(span[0]) ? start : span[0];
            span[1] = end.isAfter(span[1]) ? end : span[1];
        }
    }

    private static QuotaCycInfo periods(DynamicObject cycSet, long cycSetId, AttFileInfo info, Map<Long, LocalDate[]> fileSpans,
                                        ZoneId zoneId) {
        Date anchorDate = cycSet == null ? null : cycSet.getDate("startdate");
        int length = cycSet == null ? 0 : cycSet.get("cyclelength") == null ? 1 : cycSet.getInt("cyclelength");
        int months = cycSet != null && "M".equalsIgnoreCase(cycSet.getString("cycleunit")) ? length : 12 * length;
        if (anchorDate == null || months <= 0) {
            return QuotaCycInfo.fail(cycSetId, ResManager.loadKDString("周期[%s]不存在或未设置周期的开始日期和长度。",
                    "TieInitCycleSetForQuota_0", "wtc-wtes-business", cycSetId));
        }
        LocalDate anchor = WTCDateUtils.toLocalDate(anchorDate);
        String assignType = cycSet.getString("assigntype") == null ? AssignTypeEnum.ASSIGN_TYPE_A.getNameCode() : cycSet.getString("assigntype");
        LocalDate from = WTCDateUtils.toLocalDate(info.getStartDate(), zoneId);
        LocalDate to = WTCDateUtils.toLocalDate(info.getEndDate(), zoneId);
        List<CircleRestVo> restVos = new ArrayList<>();
        if (to.isBefore(anchor)) {
            return QuotaCycInfo.success(cycSetId, restVos);
        }
        int k = from.isAfter(anchor) ? (int) (ChronoUnit.MONTHS.between(anchor, from) / months) : 0;
        while (!anchor.plusMonths((long) (k + 1) * months).isAfter(from)) {
            k++;
        }
        CircleRestVo prev = k > 0 ? period(cycSetId, anchor, months, k - 1, assignType, info, fileSpans) : null;
        for (; !anchor.plusMonths((long) k * months).isAfter(to); k++) {
            CircleRestVo vo = period(cycSetId, anchor, months, k, assignType, info, fileSpans);
            vo.setPreCircleRestVo(prev);
            restVos.add(vo);
            prev = vo;
        }
        return QuotaCycInfo.success(cycSetId, restVos);
    }

    private static CircleRestVo period(long cycSetId, LocalDate anchor, int months, int k, String assignType, AttFileInfo info,
                                       Map<Long, LocalDate[]> fileSpans) {
        LocalDate start = anchor.plusMonths((long) k * months);
        LocalDate end = anchor.plusMonths((long) (k + 1) * months).minusDays(1);
        CircleRestVo vo = new CircleRestVo();
        vo.setCycSetId(cycSetId);
        vo.setIndex(k + 1);
        vo.setStartDate(WTCDateUtils.toDate(start));
        vo.setEndDate(WTCDateUtils.toDate(end));
        vo.setAssignType(assignType);
        vo.setAssignDate(AssignTypeEnum.ASSIGN_TYPE_B.getNameCode().equals(assignType) ? vo.getEndDate() : vo.getStartDate());
        LocalDate[] own = fileSpans.get(info.getAttFileBaseBoId());
        LocalDate preEnd = null;
        LocalDate nextStart = null;
        for (Map.Entry<Long, LocalDate[]> other : fileSpans.entrySet()) {
            LocalDate[] span = other.getValue();
            if (own == null || other.getKey().equals(info.getAttFileBaseBoId())) {
                continue;
            }
            if (!span[1].isBefore(start) && span[1].isBefore(own[0]) && (preEnd == null || span[1].isAfter(preEnd))) {
                preEnd = span[1];
                vo.setPreAttFileBoId(other.getKey());
                vo.setPreCycSetId(cycSetId);
                vo.setPreIndex(k + 1);
            }
            if (!span[0].isAfter(end) && span[0].isAfter(own[1]) && (nextStart == null || span[0].isBefore(nextStart))) {
                nextStart = span[0];
                vo.setNextAttFileBoId(other.getKey());
            }
        }
        return vo;
    }

    /**
     * A wtabm_vaapply row as a BillApply: ids, number, person, file BoId (attfile) and version
     * (attfilebasef7), the bills it descends from, span, and its entries (entryentity) with their
     * leave time in days and hours.
     */
    public static BillApply generateBillApply(DynamicObject vaBill) {
        BillApply bill = new BillApply();
        bill.setId(vaBill.getLong("id"));
        bill.setBillNo(vaBill.getString("billno"));
        bill.setPersonId(vaBill.getLong("personid.id"));
        bill.setAttFileBoId(vaBill.getLong("attfile.id"));
        bill.setAttFileVId(vaBill.getLong("attfilebasef7.id"));
        bill.setParentId(vaBill.getLong("parentid"));
        bill.setOriginalId(vaBill.getLong("originalid"));
        bill.setStartDate(vaBill.getDate("startdate"));
        bill.setEndDate(vaBill.getDate("enddate"));
        List<BillApplyEntry> entries = new ArrayList<>();
        for (DynamicObject row : vaBill.getDynamicObjectCollection("entryentity")) {
            BillApplyEntry entry = new BillApplyEntry();
            entry.setStartDate(row.getDate("entrystartdate"));
            entry.setEndDate(row.getDate("entryenddate"));
            entry.setVaTimeDay(row.getBigDecimal("entryvatimeday"));
            entry.setVaTimeHour(row.getBigDecimal("entryvatimehour"));
            entry.setOwnDate(row.getDate("owndate"));
            entry.setVacationType(row.getLong("entryvacationtype.id"));
            entries.add(entry);
        }
        bill.setEntryEntities(entries);
        return bill;
    }

    /**
     * 输入以下参数至入参快照
     * <ul>
     *     <li>{@code QT_ATT_RECORD_DETAIL}-额度周期 {@link AttRecordDetailHolder}</li>
     * </ul>
     */
    @Override
    public String category() {
        return "QT_ATT_RECORD_DETAIL";
    }
}
