/*
 * Builds the deduction-chain environment (DeductEnv) that quota calculation uses when the account
 * mode is deduction chain. Approved leave bills for the subjects' attendance-file BOs are loaded,
 * and the date range may be widened to cover them. Batch bill deduction calculation runs over that
 * range, and its result is grouped by attendance-file BO in one map. That map is then pruned in a
 * fixed order: repair and illegal bills, out-of-range bills, extra BOs, duplicate bills, non-leaf
 * bills. Deal chains, deduction rules, quota lines and an item id map are then loaded from the
 * survivors. A shared failAttFileMap collects failed BOs, so later steps skip or drop them.
 */
package kd.wtc.wtes.business.quota.init;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.QTAccountModeHelper;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.BillApplyEntry;
import kd.wtc.wtbs.common.deduction.BillCalResult;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtes.business.billcal.IBillCalService;
import kd.wtc.wtes.business.billcal.va.VaBillCalService;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;
import kd.wtc.wtes.business.quota.model.DeductEnv;
import kd.wtc.wtp.business.cumulate.calculate.model.QTDeductRule;
import kd.wtc.wtp.business.cumulate.calculate.model.QTType;
import kd.wtc.wtp.business.cumulate.trading.DateRange;
import kd.wtc.wtp.business.cumulate.trading.QTBillOuterService;
import kd.wtc.wtp.business.cumulate.trading.QTDealRecordDBService;
import kd.wtc.wtp.business.cumulate.trading.QTDeductService;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillDeal;
import kd.wtc.wtp.business.cumulate.trading.model.QTBillEntryDealDetail;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * 额度计算初始化扣减链计算环境参数.
 */
public class TieInitDeductChainEvnForQuota implements QuotaParamInitializer {

    private static final Log LOG = LogFactory.getLog(TieInitDeductChainEvnForQuota.class);

    /**
     * The join delimiter carries the "entryentity." prefix, so with the first element already
     * prefixed the result is
     * "entryentity.entrystartdate,entryentity.entryvatimeday,…,entryentity.entryvacationtype", one
     * prefixed entry field per name.
     */
    private static final String ENTRY_PROP = String.join(",entryentity.",
            "entryentity.entrystartdate",
            "entryvatimeday",
            "entryvatimehour",
            "entrystartmethod",
            "entryenddate",
            "owndate",
            "entryvacationtype");
    /**
     * Base select list for leave bill queries; each query appends its own extras, and only
     * initBillAndAuditBill adds "ischange", which initChangeIllegalBillAndNotCountAuditBill later
     * reads from those rows.
     */
    private static final String VABILL_PROPERTIES = String.join(",",
            "parentid",
            "personid",
            "originalid",
            "billno",
            "attfile",
            "attfilebasef7",
            ENTRY_PROP,
            "startdate",
            "enddate",
            "isnotleave");

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        if (QTAccountModeHelper.isDeductChain(initRequest.getRequest().getAccountMode())) {
            return doInit(initRequest);
        }
        return QuotaInitParamResult.success(new DeductEnv());
    }

    private QuotaInitParamResult doInit(QuotaInitParamRequest initRequest) {
        //1. 查询请假单
        long billId = initRequest.getRequest().getComputingBillId();
        BillApply tarBill = null;
        // A non-zero computing bill id means a single bill is being computed; zero means a full
        // calculation for all subjects.
        if (billId != 0) {
            HRBaseServiceHelper vaBaseServiceHelper = new HRBaseServiceHelper("wtabm_vaapply");
            QFilter idFilter = new QFilter("id", "=", billId);
            // Only status "C" rows match, so an empty result means the bill's status has changed
            // since the request and the whole calculation is aborted with an exception.
            QFilter statusFilter = new QFilter("billstatus", "in", WTCCollections.modifiableList("C"));
            DynamicObject[] billApplyDyns = vaBaseServiceHelper.query(VABILL_PROPERTIES + ",isdisposable",
                    new QFilter[]{idFilter, statusFilter});
            if (billApplyDyns.length == 0) {
                throw new KDBizException(ResManager.loadKDString("检测到单据[id=%s]状态已发生变化，终止本次单据核算。", "TieInitDeductChainEvnForQuota_1", "wtc-wtes-business", Long.valueOf(billId)));
            }
            // The id filter yields at most one row; it becomes the target bill that must take part
            // in deduction.
            tarBill = TieInitCycleSetForQuota.generateBillApply(billApplyDyns[0]);
        }
        LocalDate allSubjectMinStartDate = initRequest.getStartDate();
        LocalDate allSubjectMaxEndDate = initRequest.getEndDate();
        ZoneId zoneId = initRequest.getRequest().getZoneId();
        // Request bounds are converted in the request's zone so the bill query and the date range
        // below use the same instants.
        Date startDate = WTCDateUtils.toDate(allSubjectMinStartDate, zoneId);
        Date endDate = WTCDateUtils.toDate(allSubjectMaxEndDate, zoneId);

        //2. 加载已核算单据、已考勤单据（A、B）
        DynamicObject[] billApplies = initBillAndAuditBill(initRequest, startDate, endDate);

        //3. 已加载的核算的单据的id
        Set<Long> ids = new HashSet<>();
        // If no bills were loaded, ids stays an empty set and, outside single-bill mode, every
        // calculated bill is filtered out in step 7.
        if (billApplies != null && billApplies.length > 0) {
            ids = Arrays.stream(billApplies).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        }

        //4. 生成核算日期范围
        DateRange dateRange = genCalDate(initRequest, billApplies, startDate, endDate);
        // The local bounds are replaced by the range from genCalDate, which can be wider than the
        // request (by the 2-day margin), and this wider range is what the batch calculation
        // receives.
        allSubjectMinStartDate = WTCDateUtils.toLocalDate(dateRange.getBegin(), zoneId);
        allSubjectMaxEndDate = WTCDateUtils.toLocalDate(dateRange.getEnd(), zoneId);

        //5. 调用请假核算（考勤回导返回的核算结果：C）
        Map<Long, Long> personInfo = Maps.newLinkedHashMapWithExpectedSize(16);
        // Maps each attendance-file BO id to its person id; a BO listed twice keeps the last
        // person seen, and insertion order is preserved.
        initRequest.getAttSubjects().forEach(item -> item.getAttFileInfoList().forEach(attFileInfo -> {
            personInfo.put(attFileInfo.getAttFileBaseBoId(), attFileInfo.getPersonId());
        }));
        IBillCalService<BillApply> vaBillCalService = WTCAppContextHelper.getBean(VaBillCalService.class);
        // No bill ids and no init params are passed, so the calculation scope is defined only by
        // the persons and the date range.
        QuotaCalBatchReq quotaReq = new QuotaCalBatchReq()
                .setBillIds(Collections.emptyList())
                .setLoggingProcess(false)
                .setPersonInfos(personInfo)
                .setStartDate(allSubjectMinStartDate)
                .setEndDate(allSubjectMaxEndDate);
        quotaReq.setTiePlanId(initRequest.getRequest().getTiePlanId());
        quotaReq.setInitParams(null);

        BillCalResult<BillApply> billCalResult = vaBillCalService.calBillDeductionBatch(quotaReq);

        //6. 合并请假单据结果
        List<BillApply> leaveBillApplys = Arrays.stream(billApplies).filter(
                dynamicObject -> dynamicObject.getBoolean("isnotleave")).map(TieInitCycleSetForQuota::generateBillApply).collect(Collectors.toList());
        List<BillApply> calBillList = billCalResult.getCalcBillApplies();
        // The bill-number list is built only when debug logging is enabled, even though it is
        // written at info level.
        if (LOG.isDebugEnabled()) {
            LOG.info("TieInitDeductChainEvnForQuota calBill:{}", calBillList.stream().map(BillApply::getBillNo).collect(Collectors.toList()));
        }

        // In single-bill mode only the computed target bill is kept; otherwise only results whose
        // id was among the loaded bills survive, and the isnotleave bills are appended.
        if (billId != 0) {
            calBillList = calBillList.stream().filter(billApply -> billId == billApply.getId()).collect(Collectors.toList());
        } else {
            Set<Long> finalIds = ids;
            //7. 非单据核算时，仅保留已加载的单据
            calBillList = calBillList.stream().filter(billApply -> finalIds.contains(billApply.getId())).collect(Collectors.toList());

            //将非假期单据加入
            calBillList.addAll(leaveBillApplys);
        }

        //9. 核算【变更后】的非法单据，以及对未计入核算结果的部分  进行初始化
        List<BillApply> calNotCountBillList = initChangeIllegalBillAndNotCountAuditBill(billApplies, calBillList);

        //10. 判断当前的所有Bo的请假核算情况，返回失败情况
        Map<Long, String> failAttFileMap = WTCCollections.isEmpty(billCalResult.getFailAttFileMap()) ? WTCCollections.modifiableEmptyMap() : billCalResult.getFailAttFileMap();

        //11. 保存非空计算结果
        Map<Long, List<BillApply>> fileBo2billMap = new ConcurrentHashMap<>(16);
        if (null != calBillList) {
            // Bills are grouped per attendance-file BO; every later pruning step edits these lists
            // or this map in place.
            fileBo2billMap.putAll(calBillList.stream().collect(Collectors.groupingBy(BillApply::getAttFileBoId)));
        }

        //12.将需要试算的单据FileBo加入
        if (tarBill != null) {
            if (!failAttFileMap.containsKey(tarBill.getAttFileBoId())) {
                long existedBills = fileBo2billMap.values().stream().flatMap(Collection::stream).filter(ele -> ele.getId() == billId).count();
                if (existedBills == 0) {
                    fileBo2billMap.computeIfAbsent(tarBill.getAttFileBoId(), key -> WTCCollections.modifiableEmptyList()).add(tarBill);
                }
            }
        }

        //13. 对计算的结果中对于单据已被修复的部分进行修复（变更后，查询变更前的数据），并将BoId下的非法单据判定为失败
        repairBillAndDetectLegalBill(failAttFileMap, fileBo2billMap);

        //14. 将不在日期范围内的单据排除，以及对不合法的BoId的单据进行排除
        excludeOutRangeBill(fileBo2billMap, failAttFileMap, initRequest.getAttSubjects(), dateRange);

        //15. 排除额外单据
        excludeExtraBill(fileBo2billMap, initRequest.getAttSubjects());

        //16. 排除重复的单据
        excludeRepeatBill(fileBo2billMap);

        //17. 初始化单据扣减
        Map<Long, List<QTBillDeal>> fileBo2BillDealMap = initQTBillDeal(fileBo2billMap, calNotCountBillList);

        //18. 排除非叶子单
        boolean excludeTarBill = excludeNotLeafBill(fileBo2BillDealMap, fileBo2billMap, tarBill);
        // A target bill that is the parent of an existing deal is under change, so the calculation
        // stops rather than deducting from it.
        if (excludeTarBill) {
            throw new KDBizException(ResManager.loadKDString("检测到单据[id=%s]正在发生变更，终止本次单据核算。", "TieInitDeductChainEvnForQuota_3", "wtc-wtes-business", Long.valueOf(billId)));
        }

        //19. 获取扣减规则
        Map<Long, QTDeductRule> deductRuleMap = initDeductRule(fileBo2billMap);

        //20. 既存在上轮产生的扣减记录（QTBillDeal），又存在本次扣减记录
        Set<Long> billIdExistRepeatBD = detectedRepeatBillDeal(fileBo2BillDealMap);

        //21. 加载额度明细
        Map<Long, List<QTLineDetail>> fileBo2Line = initQTLine(fileBo2billMap, deductRuleMap, fileBo2BillDealMap, initRequest);

        //22. 由于重复扣减异常被重置的项
        Map<Long, List<QTBillDeal>> useToRepairLineBDMap = WTCCollections.modifiableEmptyMap();
        // For repeated bills, the quota line ids their deals use are collected (0 means no line),
        // and the deals stored for those lines are loaded and grouped by BO.
        if (WTCCollections.isNotEmpty(billIdExistRepeatBD)) {
            LOG.warn("TieInitDeductChainEvnForQuota detected exist repeat BillDeal, billIdSet:{}", billIdExistRepeatBD);

            Set<Long> needRepairLineIds = fileBo2BillDealMap.values().stream()
                    .flatMap(Collection::stream)
                    .filter(ele -> billIdExistRepeatBD.contains(ele.getBillId()))
                    .flatMap(ele -> ele.getEntryDealList().stream())
                    .flatMap(ele -> ele.getDetailList().stream())
                    .map(QTBillEntryDealDetail::getQtSummaryDetailId)
                    .filter(ele -> ele != 0)
                    .collect(Collectors.toSet());
            Map<Long, QTBillDeal> billDealMap = QTDealRecordDBService.loadBillDealByLineId(needRepairLineIds);
            for (QTBillDeal billDeal : billDealMap.values()) {
                useToRepairLineBDMap.computeIfAbsent(billDeal.getAttFileBoId(), key -> WTCCollections.modifiableEmptyList()).add(billDeal);
            }
        }

        //23. 构建项目ItemVid--> ItemBoId的映射
        Map<Long, Long> itemVid2ItemBoIdMap = initItemVid2BoIdMap(fileBo2Line);

        DeductEnv deductEnv = new DeductEnv();
        deductEnv.setItemVid2ItemBoIdMap(itemVid2ItemBoIdMap);
        deductEnv.setFailAttFileBoMap(failAttFileMap);
        deductEnv.setFileBo2BillMap(fileBo2billMap);
        deductEnv.setDeductRuleMap(deductRuleMap);
        deductEnv.setFileBo2BillDealMap(fileBo2BillDealMap);
        deductEnv.setBillSetExistRepeatBillDeal(billIdExistRepeatBD);
        deductEnv.setUseToRepairLineBDMap(useToRepairLineBDMap);
        deductEnv.setFileBo2LineMap(fileBo2Line);

        // Called only after every map has been set on the environment.
        deductEnv.initLineUseDateRange();
        return QuotaInitParamResult.success(deductEnv);
    }

    /**
     * 查询已核算单据中被变更单据对应的状态为F的变更单据，用于加载扣减链.
     */
    private List<BillApply> initChangeIllegalBillAndNotCountAuditBill(DynamicObject[] billApplies, List<BillApply> calBillList) {
        // Keeps only the loaded rows that survived into calBillList; isnotleave bills appended in
        // step 7 also match here.
        Set<Long> excludeBillIdSet = calBillList.stream().map(BillApply::getId).collect(Collectors.toSet());
        List<DynamicObject> excludeBills = Arrays.stream(billApplies).filter(
                billApply -> excludeBillIdSet.contains(billApply.getLong("id")))
                .collect(Collectors.toList());

        HRBaseServiceHelper vaBillDao = new HRBaseServiceHelper("wtabm_vaapply");
        // Of those, bills marked ischange contribute their originalid; e.g. calculated bill 11
        // with ischange true and originalid 10 leads to a query for every status F bill whose
        // originalid is 10.
        Set<Long> beAlteredOrigIDIdSet = excludeBills.stream().filter(ele -> ele.getBoolean("ischange")).map(ele -> ele.getLong("originalid")).collect(Collectors.toSet());
        // Without any changed bill no query is issued and an empty list is returned.
        if (WTCCollections.isEmpty(beAlteredOrigIDIdSet)) {
            return new ArrayList<>();
        }

        List<String> effectAlterBillStatus = WTCCollections.modifiableList("F");
        QFilter effectAlterBillStatusFilter = new QFilter("originalid", "in", beAlteredOrigIDIdSet)
                .and("billstatus", "in", effectAlterBillStatus);
        DynamicObject[] alterBillArr = vaBillDao.query(VABILL_PROPERTIES + ",isdisposable,parentid", effectAlterBillStatusFilter.toArray());

        if (alterBillArr == null) {
            return new ArrayList<>();
        }

        List<BillApply> extraBills = Arrays.stream(alterBillArr).map(TieInitCycleSetForQuota::generateBillApply).collect(Collectors.toList());
        if (WTCCollections.isNotEmpty(extraBills) && LOG.isDebugEnabled()) {
            LOG.info("TieInitDeductChainEvnForQuota initChangeIllegalBillAndNotCountAuditBill:{}",
                    extraBills.stream().map(BillApply::getBillNo).collect(Collectors.toList()));
        }

        return extraBills;
    }

    /**
     * 属于非叶子单的单据，从fileBo2billMap中移除，不参与任何扣减.
     * @return true代表tarBill是非叶子单
     */
    private boolean excludeNotLeafBill(Map<Long, List<QTBillDeal>> fileBo2BillDealMap, Map<Long, List<BillApply>> fileBo2billMap, BillApply tarBill) {
        // Every parent bill id referenced by any loaded deal, across all BOs.
        Set<Long> parentBillIdSet = WTCCollections.modifiableEmptySet();
        for (List<QTBillDeal> bdList : fileBo2BillDealMap.values()) {
            for (QTBillDeal billDeal : bdList) {
                parentBillIdSet.add(billDeal.getParentBillId());
            }
        }
        // 0 is removed because it means a deal has no parent, and no bill should match it.
        parentBillIdSet.remove(0L);

        Set<Long> removeBills = WTCCollections.modifiableEmptySet();
        // Matching bills are removed in place, so a BO key can remain with an empty list.
        for (List<BillApply> billList : fileBo2billMap.values()) {
            Iterator<BillApply> iterator = billList.iterator();
            while (iterator.hasNext()) {
                BillApply bill = iterator.next();
                if (parentBillIdSet.contains(bill.getId())) {
                    removeBills.add(bill.getId());
                    iterator.remove();
                }
            }
        }

        if (WTCCollections.isNotEmpty(removeBills)) {
            LOG.warn("TieInitDeductChainEvnForQuota detected billCal return data contain not leaf bill:{}", removeBills);
        }

        // True only when the target bill itself was removed as a parent bill.
        return tarBill != null && removeBills.contains(tarBill.getId());
    }

    /**
     * 既存在上轮产生的扣减记录（QTBillDeal），又存在本次扣减记录.
     */
    private Set<Long> detectedRepeatBillDeal(Map<Long, List<QTBillDeal>> fileBo2BillDealMap) {
        // billIdSet is never cleared, so a bill id seen in deals of two different BOs also counts
        // as repeated, not only within one BO.
        Set<Long> repeatBillID = new HashSet<>(16);
        Set<Long> billIdSet = new HashSet<>(fileBo2BillDealMap.size());

        for (List<QTBillDeal> sameBoBD : fileBo2BillDealMap.values()) {
            //同一单据出现多条扣减记录，则说明出现了重复扣减的情况
            for (QTBillDeal billDeal : sameBoBD) {
                // Deal ids were already made unique per BO in initQTBillDeal, so a second hit here
                // means two distinct deal records for the same bill, e.g. deals 101 and 102 both
                // for bill 7 make 7 repeated.
                if (!billIdSet.add(billDeal.getBillId())) {
                    repeatBillID.add(billDeal.getBillId());
                }
            }
        }
        return repeatBillID;
    }

    private Map<Long, Long> initItemVid2BoIdMap(Map<Long, List<QTLineDetail>> fileBo2Line) {
        // Collects the usable-value item id of every loaded quota line and resolves each to its
        // boid through wtbd_attitem; ids with no matching row get no entry.
        Set<Long> itemVidSet =
                fileBo2Line.values().stream()
                        .flatMap(Collection::stream)
                        .map(QTLineDetail::getUsableValueAttItemVid)
                        .collect(Collectors.toSet());
        HRBaseServiceHelper itemDao = new HRBaseServiceHelper("wtbd_attitem");
        DynamicObject[] items = itemDao.query("id,boid", new QFilter("id", "in", itemVidSet).toArray());
        Map<Long, Long> res = new HashMap<>(items.length);
        for (DynamicObject item : items) {
            res.put(item.getLong("id"), item.getLong("boid"));
        }
        return res;
    }

    private void excludeRepeatBill(Map<Long, List<BillApply>> fileBo2billMap) {
        // The set is cleared after each BO, so duplicates are removed only within one BO; the
        // first occurrence wins and order is kept, e.g. [5, 8, 5] becomes [5, 8].
        Set<Long> billIdSet = new HashSet<>(16);
        for (Map.Entry<Long, List<BillApply>> entry : fileBo2billMap.entrySet()) {
            entry.getValue().removeIf(next -> !billIdSet.add(next.getId()));
            billIdSet.clear();
        }
    }

    private Map<Long, QTDeductRule> initDeductRule(Map<Long, List<BillApply>> fileBo2billMap) {
        // Deduction rules are built from all remaining bills across every BO in one call.
        List<BillApply> allBills = fileBo2billMap.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return QTDeductService.initDeductRule(allBills);
    }

    private Map<Long, List<QTBillDeal>> initQTBillDeal(Map<Long, List<BillApply>> fileBo2billMap,
                                                       List<BillApply> calNotCountBillList) {
        List<BillApply> allBills = fileBo2billMap.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // Chain lookup covers the kept bills plus the status F alter bills, so chains reachable
        // only through an alter bill are loaded too.
        Set<Long> billApplyIdS = allBills.stream().map(BillApply::getId).collect(Collectors.toSet());
        billApplyIdS.addAll(calNotCountBillList.stream().map(BillApply::getId).collect(Collectors.toSet()));

        Set<Long> chainId = QTDealRecordDBService.queryChainId(billApplyIdS);
        Map<Long, List<QTBillDeal>> allBDChain = QTDealRecordDBService.loadBDByChainId(chainId, true);

        Map<Long, List<QTBillDeal>> res = new ConcurrentHashMap<>(fileBo2billMap.size());
        for (List<QTBillDeal> bdChain : allBDChain.values()) {
            if (bdChain == null || bdChain.size() <= 0) {
                continue;
            }
            // A whole chain is assigned to the BO of its first deal, and empty or null chains are
            // skipped.
            long attFileBoId = bdChain.get(0).getAttFileBoId();
            res.computeIfAbsent(attFileBoId, key -> new ArrayList<>(16)).addAll(bdChain);
        }
        //同一FileBo下，保证扣减记录Id的唯一性
        Set<Long> bdIdSet = new HashSet<>(16);
        // The same deal id can arrive through more than one chain, so each BO keeps only the first
        // deal per id; the set is reset for every BO.
        for (List<QTBillDeal> sameBoBD : res.values()) {
            sameBoBD.removeIf(bd -> !bdIdSet.add(bd.getId()));
            bdIdSet.clear();
        }
        return res;
    }

    private Map<Long, List<QTLineDetail>> initQTLine(Map<Long, List<BillApply>> fileBo2billMap,
                                                     Map<Long, QTDeductRule> deductRuleMap,
                                                     Map<Long, List<QTBillDeal>> fileBo2BillDealMap,
                                                     QuotaInitParamRequest initRequest) {
        // Quota types needed are those in every rule's deduction order plus the request's regular
        // and dynamic type ids.
        Set<Long> allNeedQueryQTTypeId = new HashSet<>(16);
        allNeedQueryQTTypeId.addAll(
                deductRuleMap.values().stream()
                        .flatMap(ele -> ele.getDeductOrder().stream())
                        .map(QTType::getId)
                        .collect(Collectors.toSet()));
        allNeedQueryQTTypeId.addAll(initRequest.getRequest().getRegQtTypeIds());
        allNeedQueryQTTypeId.addAll(initRequest.getRequest().getDyQtTypeIds());
        // Line ids already referenced by existing deals (0 excluded) are passed to loadLineBatch
        // as a separate filter next to the status and date conditions.
        Set<Long> allBillDealUsedQTLineIdSet = fileBo2BillDealMap.values().stream()
                .flatMap(Collection::stream)
                .flatMap(ele -> ele.getEntryDealList().stream())
                .flatMap(ele -> ele.getDetailList().stream())
                .map(QTBillEntryDealDetail::getQtSummaryDetailId)
                .filter(ele -> ele != 0)
                .collect(Collectors.toSet());

        // The query window starts as the request range and grows to cover every entry of every
        // remaining bill; e.g. request 1–31 Mar with an entry 27 Feb–2 Mar gives 27 Feb–31 Mar.
        Date initMinStartDate = WTCDateUtils.toDate(initRequest.getStartDate());
        Date initMaxEndDate = WTCDateUtils.toDate(initRequest.getEndDate());
        for (List<BillApply> sameBoBills : fileBo2billMap.values()) {
            for (BillApply bill : sameBoBills) {
                for (BillApplyEntry billEntry : bill.getEntryEntities()) {
                    if (billEntry.getStartDate().before(initMinStartDate)) {
                        initMinStartDate = billEntry.getStartDate();
                    }
                    if (billEntry.getEndDate().after(initMaxEndDate)) {
                        initMaxEndDate = billEntry.getEndDate();
                    }
                }
            }
        }

        // Lines are queried only for BOs whose subject is legal.
        Set<Long> allNeedQueryFileBoId = initRequest.getAttSubjects().stream()
                .flatMap(ele -> ele.getAttFileInfoList().stream())
                .filter(ele -> ele.getLegal() != null && ele.getLegal())
                .map(AttFileInfo::getAttFileBaseBoId)
                .collect(Collectors.toSet());

        QFilter andCondition = QTLineDetailDBService.newCanUseBusStatusLineFilter();
        andCondition.and(QTLineDetailDBService.newCanUseInitStatusLineFilter());
        // Lines pass only if their use range intersects the widened window and their business and
        // init statuses are usable.
        QFilter dateFilter = DateRange.range(initMinStartDate, initMaxEndDate).getFilterIntersectionLCRC("usestartdate", "useenddate");
        andCondition.and(dateFilter);
        QFilter extraLineFilter = new QFilter("id", "in", allBillDealUsedQTLineIdSet);

        List<QTLineDetail> allNeedUsedLine = QTLineDetailDBService.loadLineBatch(allNeedQueryFileBoId, allNeedQueryQTTypeId, andCondition, extraLineFilter);

        Set<Long> deWeightSet = new HashSet<>(16);

        Map<Long, List<QTLineDetail>> res = new HashMap<>(allNeedQueryFileBoId.size());
        for (QTLineDetail line : allNeedUsedLine) {
            // Deduplicated on bid across all BOs, so the first line loaded with a given bid is
            // kept and later ones are dropped.
            if (deWeightSet.add(line.getBid())) {
                List<QTLineDetail> details = res.computeIfAbsent(line.getAttFileBoId(), key -> new ArrayList<>(4));
                details.add(line);
            }
        }
        return res;
    }

    private void repairBillAndDetectLegalBill(Map<Long, String> failAttFileMap,
                                              Map<Long, List<BillApply>> fileBo2billMap) {
        List<Long> allBillId = fileBo2billMap.values().stream().flatMap(Collection::stream)
                .map(BillApply::getId)
                .collect(Collectors.toList());

        //1. 加载老版本的单据信息
        Map<Long, BillApply> oldBillInfo = QTDealRecordDBService.queryBillApplyPackage(allBillId);

        //2. 对问题Bo进行统计
        Set<Long> detectedFailFileBo = new HashSet<>(4);
        for (Map.Entry<Long, List<BillApply>> entry : fileBo2billMap.entrySet()) {
            Long fileBoId = entry.getKey();
            List<BillApply> sameBoBills = entry.getValue();
            for (BillApply bill : sameBoBills) {
                //1. 判定，是否存在经过修复以生效的变更数据
                long billId = bill.getId();
                BillApply oldBill = oldBillInfo.get(billId);
                if (oldBill != null) {
                    // Amends the current bill object in place using its stored version.
                    QTBillOuterService.amendOldBillApply(bill, oldBill);
                }

                //2. 对核算结果中的非法单据的BoId进行收集
                //  异常原因：请假单据的明细为空.
                if (WTCCollections.isEmpty(bill.getEntryEntities())) {
                    LOG.warn("TieInitDeductChainEvnForQuota occur illegal bill:{}", bill);
                    failAttFileMap.put(fileBoId, ResManager.loadKDString("单据核算中出现非法的无分录数据，单据编码=%s。", "TieInitDeductChainEvnForQuota_2", "wtc-wtes-business", bill.getBillNo()));
                    detectedFailFileBo.add(fileBoId);
                    break;
                }
            }
        }

        //3. 对问题部分单据进行排除（将相关的单据全部抛弃）
        if (!detectedFailFileBo.isEmpty()) {
            LOG.warn("TieInitDeductChainEvnForQuota remove bill for fail fileBo:{}", detectedFailFileBo);
            for (Long failFileBoId : detectedFailFileBo) {
                fileBo2billMap.remove(failFileBoId);
            }
        }
    }

    private void excludeOutRangeBill(Map<Long, List<BillApply>> fileBo2billMap,
                                     Map<Long, String> failAttFileMap,
                                     List<AttPersonRange> attSubjects,
                                     DateRange dateRange) {
        for (AttPersonRange subject : attSubjects) {
            for (AttFileInfo fileBoRepresent : subject.getAttFileInfoList()) {
                Long fileBoId = fileBoRepresent.getAttFileBaseBoId();
                // BOs already failed are skipped and left as they are.
                if (failAttFileMap.containsKey(fileBoId)) {
                    continue;
                }

                Date subjectStartDate = fileBoRepresent.getStartDate();
                Date subjectEndDate = fileBoRepresent.getEndDate();
                List<BillApply> sameBoBills = fileBo2billMap.get(fileBoId);
                // A subject with no bills gets an empty list, so later steps find a key for every
                // non-failed subject BO.
                if (sameBoBills == null) {
                    LOG.warn("TieInitDeductChainEvnForQuota detected fileBo:{} in attSubjects, but not occur on fileBo2billMap and fileBoRepresent."
                            + " now give it empty value.", fileBoId);
                    fileBo2billMap.put(fileBoId, WTCCollections.modifiableEmptyList());
                    continue;
                }

                // Bills of an illegal subject are cleared but the key remains; excludeExtraBill
                // removes it later.
                if (fileBoRepresent.getLegal() == null || !fileBoRepresent.getLegal()) {
                    LOG.warn("TieInitDeductChainEvnForQuota remove bills for subject["
                                    + "boId={}, legal={}, subjectStartDate={}, subjectEndDate={}], "
                                    + "removeBillIds={}",
                            fileBoId,
                            fileBoRepresent.getLegal(),
                            subjectStartDate,
                            subjectEndDate,
                            sameBoBills.stream().map(BillApply::getId).collect(Collectors.toList()));
                    sameBoBills.clear();
                    continue;
                }

                //去除日期范围之外的单据
                Iterator<BillApply> iterator = sameBoBills.iterator();
                List<BillApply> currentBoRemoveBills = WTCCollections.modifiableEmptyList();
                while (iterator.hasNext()) {
                    BillApply bill = iterator.next();
                    Date billMinStart = null;
                    Date billMaxEnd = null;
                    // The earliest entry start and latest entry end give the bill's span.
                    for (BillApplyEntry billEntry : bill.getEntryEntities()) {
                        if (billMinStart == null || billEntry.getStartDate().before(billMinStart)) {
                            billMinStart = billEntry.getStartDate();
                        }
                        if (billMaxEnd == null || billEntry.getEndDate().after(billMaxEnd)) {
                            billMaxEnd = billEntry.getEndDate();
                        }
                    }

                    // A bill is removed if it has no entries or either endpoint falls outside the
                    // range from begin day 00:00 to the end day's last moment; e.g. range 1–31 Mar
                    // and entries 30 Mar–2 Apr remove the whole bill.
                    if (billMinStart == null
                            || billMaxEnd == null
                            //至少有一个日期不在范围内，则整个剔除
                            || !WTCDateUtils.betweenDay(
                            WTCDateUtils.getZeroDate(billMinStart),
                            WTCDateUtils.getZeroDate(dateRange.getBegin()),
                            WTCDateUtils.getDayLastDate(dateRange.getEnd()))
                            || !WTCDateUtils.betweenDay(
                            WTCDateUtils.getZeroDate(billMaxEnd),
                            WTCDateUtils.getZeroDate(dateRange.getBegin()),
                            WTCDateUtils.getDayLastDate(dateRange.getEnd()))
                    ) {
                        currentBoRemoveBills.add(bill);
                        iterator.remove();
                    }
                }

                if (WTCCollections.isNotEmpty(currentBoRemoveBills)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("TieInitDeductChainEvnForQuota remove bills for subject["
                                        + "boId={}, subjectStartDate={}, subjectEndDate={}], "
                                        + "removeBills={}",
                                fileBoId,
                                subjectStartDate,
                                subjectEndDate,
                                currentBoRemoveBills);
                    }

                    // The removal list is only cleared after logging; the bills were already
                    // dropped by the iterator.
                    currentBoRemoveBills.clear();
                }
            }
        }
    }

    private void excludeExtraBill(Map<Long, List<BillApply>> fileBo2billMap, List<AttPersonRange> attSubjects) {
        // Legal BO ids across all subjects; any map key outside this set is dropped with its
        // bills.
        Set<Long> allLegalFileBo = attSubjects.stream()
                .flatMap(ele -> ele.getAttFileInfoList().stream())
                .filter(ele -> ele.getLegal() != null && ele.getLegal())
                .map(AttFileInfo::getAttFileBaseBoId)
                .collect(Collectors.toSet());
        // The key set is copied so removing keys from the map does not alter the set being
        // checked.
        Set<Long> occurFileBo = new HashSet<>(fileBo2billMap.keySet());
        occurFileBo.removeAll(allLegalFileBo);
        if (!occurFileBo.isEmpty()) {
            LOG.warn("TieInitDeductChainEvnForQuota remove bills that occur in fileBo2billMap, but it's fileBo " +
                            "not in attSubjects or in attSubjects but not legal. fileBoList:{}",
                    occurFileBo);
            for (Long fileBo : occurFileBo) {
                fileBo2billMap.remove(fileBo);
            }
        }
    }

    private DynamicObject[] initBillAndAuditBill(QuotaInitParamRequest initRequest,
                                                 Date startDate,
                                                 Date endDate) {
        // All subject BOs are used here, legal or not; legality is enforced later by
        // excludeOutRangeBill and excludeExtraBill.
        Set<Long> boIdSet = initRequest.getAttSubjects().stream()
                .flatMap(ele -> ele.getAttFileInfoList().stream())
                .map(AttFileInfo::getAttFileBaseBoId)
                .collect(Collectors.toSet());
        DateRange dateRange = DateRange.range(startDate, endDate);
        // Status "C" bills whose start/end span intersects the request range, with ischange
        // appended for the alter-bill lookup.
        QFilter filter = new QFilter("attfile", "in", boIdSet)
                .and(dateRange.getFilterIntersectionLCRC("startdate", "enddate"))
                .and("billstatus", "=", "C");
        HRBaseServiceHelper vaBillDao = new HRBaseServiceHelper("wtabm_vaapply");
        return vaBillDao.query(VABILL_PROPERTIES + ",isdisposable,ischange", filter.toArray());
    }

    private DateRange genCalDate(QuotaInitParamRequest initRequest,
                                            DynamicObject[] billApplies,
                                            Date initMinStartDate,
                                            Date initMaxEndDate
    ) {
        long billId = initRequest.getRequest().getComputingBillId();
        // In single-bill mode, or when no bills were loaded, the request range is returned
        // unchanged.
        if (billId != 0 || billApplies == null || billApplies.length == 0) {
            return DateRange.range(initMinStartDate, initMaxEndDate);
        }

        Date minStartDate = initMinStartDate;
        Date maxEndDate = initMaxEndDate;
        // Widens the range to the bills' header start and end dates, ignoring null dates.
        for (DynamicObject billApply : billApplies) {
            Date startDate = billApply.getDate("startdate");
            if (startDate != null && startDate.before(minStartDate)) {
                minStartDate = startDate;
            }
            Date endDate = billApply.getDate("enddate");
            if (endDate != null && endDate.after(maxEndDate)) {
                maxEndDate = endDate;
            }
        }

        //如果单据的日期范围超出了日期范围，需要将范围扩张，向左右各扩大2天
        if (minStartDate.before(initMinStartDate)) {
            minStartDate = WTCDateUtils.addDays(minStartDate, -2);
        }
        if (maxEndDate.after(initMaxEndDate)) {
            maxEndDate = WTCDateUtils.addDays(maxEndDate, 2);
        }

        return DateRange.range(minStartDate, maxEndDate);
    }

    @Override
    public String category() {
        // Category key under which this initializer's result is registered.
        return "QT_DEDUCT_CHAIN_EVN";
    }
}
