/*
 * Runs the bill deduction calculation for a batch of attendance files once, when the object is
 * built, and keeps the results by attendance file id. The constructor calls init(). init() either
 * stores empty results or works out a date window and calls the bill calculation service. The
 * window comes from the attendance file dates, the overlapping cycle periods and the business
 * object entry dates. On both paths the instance puts itself into initParams under "QT_BILL_CAL".
 * billCalListByAttFileBoId checks the stored failure messages before it returns any bills.
 */
package kd.wtc.wtes.business.quota.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.util.QTAccountModeHelper;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillCalResult;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.log.WTCLogFactory;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.billcal.IBillCalService;
import kd.wtc.wtes.business.billcal.va.VaBillCalService;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;
import kd.wtc.wtes.business.model.rlqt.AttRecordDetailHolder;
import kd.wtc.wtes.business.quota.service.QuotaRequest;
import kd.wtc.wtes.common.lang.WtesException;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillDeal;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillEntryDeal;

/**
 * 额度计算单据范围信息
 *
 * */
public class QuotaBillCalInfo {

    private static final Log LOG = WTCLogFactory.getLog(QuotaBillCalInfo.class);

    /**
     * Shared parameter map: init reads the detail holder from it, passes it to the bill
     * calculation, and then puts this instance into it.
     */
    private Map<String, Object> initParams;
    private List<AttPersonRange> attSubjects;
    private QuotaRequest quotaRequest;

    /**
     * Bills grouped by attendance file id; this is an empty map when the calculation was skipped
     * or returned no bills.
     */
    private Map<Long, List<BillApply>> billMap;
    /**
     * Attendance file id to the failure message returned by the calculation service.
     */
    private Map<Long, String> failAttFileMap;


    /**
     * Because init() runs here, a new instance already holds its results and has already put
     * itself into initParams.
     */
    public QuotaBillCalInfo(List<AttPersonRange> attSubjects, Map<String, Object> initParams, QuotaRequest quotaRequest) {
        this.initParams = initParams;
        this.attSubjects = attSubjects;
        this.quotaRequest = quotaRequest;
        init();
    }

    private void init() {
        // initParams must not be null, because this lookup runs before any check.
        AttRecordDetailHolder detailHolder = (AttRecordDetailHolder) initParams.get("QT_ATT_RECORD_DETAIL");
        if (null == attSubjects || null == detailHolder
                || WTCCollections.isEmpty(detailHolder.getCycSetMap())
                // 非扣减链路需要计算单据额度
                || QTAccountModeHelper.isDeductChain(quotaRequest.getAccountMode())
                // 未开启实时计算单据额度的主任务，跳过计算单据的额度
                || !quotaRequest.isRealTimeComputingBills()) {
            // On the skip path both maps are empty, so lookups return an empty list and never
            // throw.
            this.billMap = Collections.emptyMap();
            this.failAttFileMap = Collections.emptyMap();
            initParams.put("QT_BILL_CAL", this);
            if (LOG.isDebugEnabled()) {
                LOG.debug("QuotaBillCalInfo_not_call_cal_service");
            }
            return;
        }
        // Earliest start date across all attendance files; get() throws NoSuchElementException if
        // no subject holds any attendance file.
        Date minDate = attSubjects.stream()
                .map(item -> item.getAttFileInfoList().stream().map(AttFileInfo::getStartDate).collect(Collectors.toList()))
                .collect(Collectors.toList()).stream()
                .flatMap(Collection::stream)
                .sorted(Comparator.comparing(Date::getTime))
                .findFirst().get();
        // Latest end date across all attendance files, found by the same pattern with reversed
        // ordering.
        Date maxDate = attSubjects.stream()
                .map(item -> item.getAttFileInfoList().stream().map(AttFileInfo::getEndDate).collect(Collectors.toList()))
                .collect(Collectors.toList()).stream()
                .flatMap(Collection::stream)
                .sorted(Comparator.comparing(Date::getTime).reversed())
                .findFirst().get();
        // A period counts when it overlaps [minDate, maxDate], meaning its start is on or before
        // maxDate and its end is on or after minDate; for example, files spanning Mar 10–Apr 20
        // match the periods Mar 1–31 and Apr 1–30, giving the earliest start Mar 1.
        Optional<CircleRestVo> minDateVo = detailHolder.getCycSetMap().values().stream()
                .filter(QuotaCycInfo::isSuccessFlag)
                .map(cycSet -> cycSet.getRestVos().stream()
                        .filter(info -> info.getStartDate().compareTo(maxDate) <= 0
                                && info.getEndDate().compareTo(minDate) >= 0)
                        .min(Comparator.comparing(CircleRestVo::getStartDate)).orElse(null)
                ).filter(Objects::nonNull)
                .min(Comparator.comparing(CircleRestVo::getStartDate));
        // Same overlap filter, keeping the latest end; in the example this gives Apr 30, so the
        // window grows to whole cycle periods.
        Optional<CircleRestVo> maxDateVo = detailHolder.getCycSetMap().values().stream()
                .filter(QuotaCycInfo::isSuccessFlag)
                .map(cycSet -> cycSet.getRestVos().stream()
                        .filter(info -> info.getStartDate().compareTo(maxDate) <= 0
                                && info.getEndDate().compareTo(minDate) >= 0)
                        .max(Comparator.comparing(CircleRestVo::getEndDate)).orElse(null)
                ).filter(Objects::nonNull)
                .max(Comparator.comparing(CircleRestVo::getEndDate));
        // 当前时间范围，减少计算范围
        LocalDate expectStartDate = minDateVo.isPresent() ? WTCDateUtils.toLocalDate(minDateVo.get().getStartDate()) : quotaRequest.getStartDate();
        // The request's start and end dates, inherited from DisRequest, are used only when no
        // successful cycle set has an overlapping period.
        LocalDate expectEndDate = maxDateVo.isPresent() ? WTCDateUtils.toLocalDate(maxDateVo.get().getEndDate()) : quotaRequest.getEndDate();
        // 除所选期间和周期范围外，还要考虑业务对象明细的时间范围
        Map<Long, Map<DetailLogicKey, List<QTBillDeal>>> boDetailLKListMap = detailHolder.getBoDetailLKListMap();
        // These track the earliest start and latest end over all entry deals; both stay null when
        // there are none.
        Date tMinDate = null;
        Date tMaxDate = null;
        List<QTBillEntryDeal> bedList = new ArrayList<>();
        // A null detail map leaves bedList empty, so the window keeps the values found above.
        if(boDetailLKListMap!=null){
            bedList = boDetailLKListMap.values().stream()
                    .filter(Objects::nonNull)
                    .flatMap(ele->ele.values().stream())
                    .filter(Objects::nonNull)
                    .flatMap(Collection::stream)
                    .filter(Objects::nonNull)
                    .flatMap(ele->ele.getEntryDealList().stream())
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
        // The first entry seeds both bounds; every entry needs non-null start and end dates,
        // because before/after would throw on null.
        for (QTBillEntryDeal bed : bedList) {
            Date sDate = bed.getStartDate();
            Date eDate = bed.getEndDate();
            if(tMinDate == null){
                tMinDate = sDate;
            }
            if(sDate.before(tMinDate)) {
                tMinDate = sDate;
            }
            if(tMaxDate == null){
                tMaxDate = eDate;
            }
            if(eDate.after(tMaxDate)) {
                tMaxDate = eDate;
            }
        }
        // This widens the window to include the earliest entry start, for example Mar 1–Apr 30
        // with an entry from Feb 20 becomes Feb 20–Apr 30; when the request dates were null, both
        // bounds are first set to this date.
        if(tMinDate!=null){
            LocalDate localMinDate = WTCDateUtils.toLocalDate(tMinDate);
            expectStartDate = expectStartDate == null ? localMinDate : expectStartDate;
            expectEndDate = expectEndDate == null ? localMinDate : expectEndDate;
            if(localMinDate.isBefore(expectStartDate)){
                expectStartDate = localMinDate;
            }
            if(localMinDate.isAfter(expectEndDate)){
                expectEndDate = localMinDate;
            }
        }
        // tMaxDate is non-null only when tMinDate is non-null, so both expect dates are already
        // set here; an entry ending May 5 moves the end to May 5.
        if(tMaxDate!=null){
            LocalDate localMaxDate = WTCDateUtils.toLocalDate(tMaxDate);
            if(localMaxDate.isBefore(expectStartDate)){
                expectStartDate = localMaxDate;
            }
            if(localMaxDate.isAfter(expectEndDate)){
                expectEndDate = localMaxDate;
            }
        }
        // 考勤档案id -> 人员id
        Map<Long, Long> personInfo = Maps.newLinkedHashMapWithExpectedSize(16);
        // A repeated attendance file id keeps the last person id; the linked map keeps the order
        // in which ids were first seen.
        attSubjects.forEach(item -> item.getAttFileInfoList()
                .forEach(attFileInfo -> personInfo.put(attFileInfo.getAttFileBaseBoId(), attFileInfo.getPersonId())));

        final IBillCalService<BillApply> vaBillCalService = WTCAppContextHelper.getBean(VaBillCalService.class);
        QuotaCalBatchReq quotaReq = new QuotaCalBatchReq()
                .setBillIds(Collections.emptyList())
                .setLoggingProcess(false)
                .setPersonInfos(personInfo)
                .setStartDate(expectStartDate)
                .setEndDate(expectEndDate);
        // The plan id and the shared initParams are passed on to the calculation service.
        quotaReq.setTiePlanId(quotaRequest.getTiePlanId());
        quotaReq.setInitParams(initParams);
        BillCalResult<BillApply> billCalResult = vaBillCalService.calBillDeductionBatch(quotaReq);
        // Normalized to an empty map so that the lookup in billCalListByAttFileBoId can always
        // call get.
        failAttFileMap = WTCCollections.isEmpty(billCalResult.getFailAttFileMap()) ? Collections.EMPTY_MAP : billCalResult
                .getFailAttFileMap();
        // groupingBy throws NullPointerException if any bill has a null attendance file id.
        Map<Long, List<BillApply>> resultMap =
                billCalResult.getCalcBillApplies().stream().collect(Collectors.groupingBy(BillApply::getAttFileBoId));

        billMap = WTCCollections.isEmpty(resultMap) ? Collections.EMPTY_MAP : resultMap;
        if (LOG.isDebugEnabled()) {
            LOG.debug("QuotaBillCalInfo call bill cal res:{}, failMap:{}", resultMap, failAttFileMap);
        }
        // This is stored after the results are set, so readers of "QT_BILL_CAL" see a completed
        // calculation.
        initParams.put("QT_BILL_CAL", this);
    }

    /**
     * 通过考勤档案id 查询单据集合
     *
     * @param attFileBoId attFileBoId
     * @return List
     */
    public List<BillApply> billCalListByAttFileBoId(Long attFileBoId) {
        // A failure message takes precedence: the lookup throws WtesException with that message
        // even when the same file also has bills.
        if (WTCStringUtils.isNotEmpty(failAttFileMap.get(attFileBoId))) {
            throw new WtesException(failAttFileMap.get(attFileBoId));
        }
        List<BillApply> billApplies = billMap.get(attFileBoId);
        // A missing or empty entry returns an immutable empty list, never null; otherwise the
        // stored list itself is returned.
        if (WTCCollections.isEmpty(billApplies)) {
            return Collections.emptyList();
        }
        return billApplies;
    }

}
