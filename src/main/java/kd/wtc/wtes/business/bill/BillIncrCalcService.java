/*
 * Calculates the allowed-increase amount for one leave application bill, applies it to quota and
 * records every attempt in the calculation log entity. incrCalc takes a lock per attendance file
 * and reloads the bill to confirm it is audited. It refuses to run if the bill already has an
 * in-progress ("A") or finished ("C") log, then writes an in-progress log. It then calculates
 * through VaBillCalService, sends the result to the quota service and closes the log as "C" or
 * "B". Rejections write invalid logs whose retry count drives the caller's retry flag. Both log
 * writers locate earlier rows through queryLastLog, which returns the newest row by createtime.
 */
package kd.wtc.wtes.business.bill;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.deduction.QTApplyReq;
import kd.wtc.wtbs.common.deduction.QTAtomApplyResponse;
import kd.wtc.wtbs.common.enums.BillIncrCalcResultEnum;
import kd.wtc.wtbs.common.enums.BusinessTypeEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.bill.BillIncrCalcRes;
import kd.wtc.wtbs.common.util.third.util.ArrayUtils;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtes.business.billcal.IBillCalService;
import kd.wtc.wtes.business.billcal.va.VaBillCalService;
import kd.wtc.wtp.business.vaqt.VAQuotaHelper;

/**
 * 单据允增额核算入口
 *
 */
public class BillIncrCalcService {

    private static final Log LOG = LogFactory.getLog(BillIncrCalcService.class);

    /**
     * All log queries and saves go through this helper; createLog builds new rows of the same
     * entity.
     */
    private final HRBaseServiceHelper logHelper = new HRBaseServiceHelper("wtte_billincrcalclog");

    /**
     * Used only to reload the bill after the lock is held, so the status check sees the current
     * state.
     */
    private final HRBaseServiceHelper vaApplyBillHelper = new HRBaseServiceHelper("wtabm_vaapply");

    /**
     * 单据允增额核算入口
     * @param billApply 单据信息
     * @return 核算结果
     */
    public BillIncrCalcRes incrCalc(BillApply billApply){
        LocalDateTime startTime = LocalDateTime.now();
        long billId = billApply.getId();
        String billNo = billApply.getBillNo();
        long attFileBoId = billApply.getAttFileBoId();
        long attFileVId = billApply.getAttFileVId();
        long orgId = billApply.getOrgId();
        // The key holds only the attendance file BO id, so bills of the same file run one at a
        // time, while bills of different files can run in parallel.
        String lockKey = "wtc/wtes/incr/" + billApply.getAttFileBoId();
        String lockDesc = String.format("incrCalc.lock.billNo=%s,billId=%s", billNo, billId);
        // Try-with-resources releases the lock on every return and on exceptions.
        try (DLock lock = DLock.create(lockKey, lockDesc)) {
            // 按考勤档案加锁，防止同一人多笔单据同时核算
            int timeout = WTCAppContextHelper.getSysParams().getIntValue("kd.wtc.wtes.bill.incrCalcTimeout", 300000);
            // The wait limit comes from a system parameter and falls back to 300000 when it is not
            // set.
            if (!lock.tryLock(timeout)) {
                LOG.warn("incrCalc.billNo={},billId={},scene=tryLock.timeout,lockInfo={}", billNo, billId, DLock.getLockInfo(lockKey));
                DynamicObject log = saveInvalidLog(billId, billNo, startTime, BillIncrCalcResultEnum.TIMEOUT.CODE, BillIncrCalcResultEnum.TIMEOUT.getDesc(), attFileBoId, attFileVId, orgId);
                // The retry flag follows the retrynum just saved: if the newest earlier log had
                // retrynum 9, the new log gets 10 and setRetry(false) is passed.
                return BillIncrCalcRes.failure(BillIncrCalcResultEnum.TIMEOUT.CODE).setRetry(log.getInt("retrynum") < 10);
            }
            //加锁后重新load单据，防止单据已被撤回
            DynamicObject billDy = vaApplyBillHelper.loadSingle(billId);
            // The status is checked after locking because it may have changed while waiting; only
            // status "C" continues.
            if (!"C".equals(billDy.getString("billstatus"))) {
                LOG.warn("incrCalc.billNo={},billId={},scene=unaudited", billNo, billId);
                DynamicObject log = saveInvalidLog(billId, billNo, startTime, BillIncrCalcResultEnum.UNAUDITED.CODE, BillIncrCalcResultEnum.UNAUDITED.getDesc(), attFileBoId, attFileVId, orgId);
                return BillIncrCalcRes.failure(BillIncrCalcResultEnum.UNAUDITED.CODE).setRetry(log.getInt("retrynum") < 10);
            }
            //检查是否有正在核算中的日志
            QFilter[] filters = {
                    new QFilter("billid", "=", billId).and("calcstatus", "in", new String[]{"A", "C"})
            };
            // The filter ignores isvalid, but invalid logs keep the default status "B" from
            // createLog, so they never block a later run.
            DynamicObject[] logs = logHelper.query(filters);
            if (ArrayUtils.isNotEmpty(logs)) {
                LOG.warn("incrCalc.billNo={},billId={},scene=inCalc", billNo, billId);
                // Unlike the timeout and unaudited cases, this result carries no retry flag.
                saveInvalidLog(billId, billNo, startTime, BillIncrCalcResultEnum.IN_CALC.CODE, BillIncrCalcResultEnum.IN_CALC.getDesc(), attFileBoId, attFileVId, orgId);
                //保存一条无效日志，便于和其他几种错误统一标注
                return BillIncrCalcRes.failure(BillIncrCalcResultEnum.IN_CALC.CODE);
            }
            //保存一条核算中的日志
            saveValidLog(billId, billNo, startTime, null, null, "A", attFileBoId, attFileVId, orgId);
            //整份单据的增量核算结果
            if (LOG.isDebugEnabled()) {
                LOG.debug("incrCalc.billNo={},billId={},scene=calc", billNo, billId);
            }
            IBillCalService<BillApply> calcService = new VaBillCalService();
            // The result may contain several bills; only an entry whose id equals billId counts as
            // this bill's result.
            List<BillApply> calcResult = calcService.calBillAugmentation(billApply);
            if (LOG.isDebugEnabled()) {
                LOG.debug("incrCalc.billNo={},billId={},scene=calc}", billNo, billId);
            }
            //核算明细中找不到核算明细(结果集不能为空)
            if(CollectionUtils.isEmpty(calcResult) || calcResult.stream().noneMatch(bill -> bill.getId() == billId)){
                //生成一份清空数据的明细
                calcResult = createEmptyBillApply(billApply);
                // The replacement list keeps the quota request non-empty and still names this
                // bill.
                if (LOG.isDebugEnabled()) {
                    LOG.debug("incrCalc.billNo={},billId={},scene=calc", billNo, billId);
                }
            }
            //更新配额
            QTApplyReq applyReq = new QTApplyReq();
            // The request is typed as a vacation bill with operation "USE", and it carries the
            // whole result list.
            applyReq.setBillType(BusinessTypeEnum.VACATION.getCode());
            applyReq.setOperateType("USE");
            applyReq.setBillApplyList(calcResult);
            if (LOG.isDebugEnabled()) {
                LOG.debug("incrCalc.billNo={},billId={},scene=qt,applyReq={}",billNo, billId,applyReq);
            }
            // A quota failure comes back in the response rather than as an exception, so it lands
            // in the log instead of the catch block.
            QTAtomApplyResponse applyRes = VAQuotaHelper.handleApplyReqAtom(applyReq);
            if (LOG.isDebugEnabled()) {
                LOG.debug("incrCalc.billNo={},billId={},scene=qt,applyRes={}",billNo, billId,applyRes);
            }
            //更新日志
            DynamicObject log = logHelper.loadDynamicObject(new QFilter[]{
                    new QFilter("billid", "=", billId).and(new QFilter("calcstatus", "=", "A"))
            });
            // The reload finds the "A" row written before calculation; success marks it "C",
            // failure marks it "B" with the quota error code and message.
            if (applyRes.isSuccess()) {
                log.set("calcstatus", "C");  // -- 核算完毕
            } else {
                log.set("errcode", applyRes.getErrCode());
                log.set("errdesc", applyRes.getErrMsg());
                log.set("calcstatus", "B"); // -- 扣减失败
            }
            setEndTime(log, startTime);
            logHelper.saveOne(log);
            // A failed quota response is returned as a failure, with the retry flag of the log.
            if (!applyRes.isSuccess()) {
                return BillIncrCalcRes.failure(applyRes.getErrCode()).setRetry(log.getInt("retrynum") < 10);
            }
            return BillIncrCalcRes.success();
        } catch (Exception exception){
            // attFileBoId and the other ids were read before the try, so they are still available
            // here for the log.
            LOG.warn("incrCalc.billNo={},billId={},scene=exception", billNo, billId, exception);
            //未预料到的异常，保存下有效日志即可
            saveValidLog(billId, billNo, startTime, BillIncrCalcResultEnum.EXCEPTION.CODE,
                    BillIncrCalcResultEnum.EXCEPTION.getDesc() + exception.getMessage(), null, attFileBoId, attFileVId, orgId);
            return BillIncrCalcRes.failure(BillIncrCalcResultEnum.EXCEPTION.CODE);
        }
    }

    /**
     * 保存一条有效日志
     * - 最新日志不是核算中时，将其置为无效并累加重试次数
     * - 存在核算中日志时刷新该日志，否则新建日志
     * @param billId
     * @param billNo
     * @param startTime
     * @param errCode
     * @param errDesc
     * @param calcStatus
     * @param attFileBoId
     * @param attFileVId
     * @param orgId
     */
    public void saveValidLog(long billId, String billNo, LocalDateTime startTime, String errCode, String errDesc, String calcStatus
            , long attFileBoId, long attFileVId, long orgId) {
        // A bill with no earlier log starts at retry 0.
        int retry = 0;
        DynamicObject inCalcLog = null;
        DynamicObject lastLog = queryLastLog(billId);
        if (lastLog != null) {
            // A newest log that is not in progress is invalidated and its retry count is carried
            // forward plus one. The lookup that follows can still find an older "A" row.
            if (!"A".equals(lastLog.getString("calcstatus"))) {
                lastLog.set("isvalid", "0");
                retry = lastLog.getInt("retrynum") + 1;
                logHelper.saveOne(lastLog);
                inCalcLog = logHelper.loadDynamicObject(new QFilter("billid", "=", billId).and(new QFilter("calcstatus", "=", "A")));
            } else {
                //1.存在核算中日志，在核算中日志刷新状态；保证同一时间段，一个billId一次只能一条核算中日志
                inCalcLog = lastLog;
            }
        }
        // Long messages are cut to the first 2000 characters; for example, a 2500-character
        // description keeps 2000.
        errDesc = StringUtils.length(errDesc) >= 2000 ? errDesc.substring(0, 2000) : errDesc;
        if (inCalcLog == null) {
            //2.1不存在核算中日志，创建核算中日志
            DynamicObject log = createLog(billId, billNo, startTime, attFileBoId, attFileVId, orgId);
            log.set("retrynum", retry);
            log.set("errcode", errCode);
            log.set("errdesc", errDesc);
            // A blank calcStatus leaves createLog's default "B".
            if (StringUtils.isNotBlank(calcStatus)) {
                log.set("calcstatus", calcStatus);
            }
            logHelper.saveOne(log);
        } else {
            //2.2存在核算中日志，刷新核算中日志
            inCalcLog.set("calcstatus", "B");
            inCalcLog.set("errcode", errCode);
            inCalcLog.set("errdesc", errDesc);
            setEndTime(inCalcLog, startTime);
            logHelper.saveOne(inCalcLog);
        }
    }

    /**
     * 保存一条无效日志，重试次数基于最新一条日志累加
     * @param billId
     * @param billNo
     * @param startTime
     * @param errCode
     * @param errDesc
     * @return 保存的日志
     */
    private DynamicObject saveInvalidLog(long billId, String billNo, LocalDateTime startTime, String errCode, String errDesc, long attFileBoId, long attFileVId, long orgId) {
        int retry = 0;
        DynamicObject lastLog = queryLastLog(billId);
        if (lastLog != null) {
            // The count builds on the newest row whether it is valid or not; for example, newest
            // retrynum 3 gives 4.
            retry = lastLog.getInt("retrynum") + 1;
        }
        DynamicObject log = createLog(billId, billNo, startTime, attFileBoId, attFileVId, orgId);
        log.set("retrynum", retry);
        log.set("errcode", errCode);
        log.set("errdesc", errDesc);
        // The row keeps calcstatus "B" from createLog, so it never matches the "A" or "C" filters
        // used elsewhere.
        log.set("isvalid", "0");
        logHelper.saveOne(log);
        return log;
    }

    /**
     * 根据单据id查询最新一条日志
     * @param billId
     * @return 最新一条日志，不存在时为null
     */
    private DynamicObject queryLastLog(long billId){
        String properties = String.join(",",
                "billid", "billno", "calcstatus", "retrynum", "billtype", "starttime", "isvalid",
                "endtime", "costtime", "retrynum", "errcode","errdesc");
        QFilter[] filters = {new QFilter("billid", "=", billId)};
        // Sorting by createtime descending with a limit of 1 returns only the most recent row.
        DynamicObject[] lastLogs = logHelper.query(properties, filters, "createtime desc", 1);
        return ArrayUtils.isNotEmpty(lastLogs) ? lastLogs[0] : null;
    }

    /**
     * 基于入参生成并返回一条日志
     * @param billId
     * @param billNo
     * @param startTime
     * @param orgId
     * @return 新建的日志
     */
    private DynamicObject createLog(long billId, String billNo, LocalDateTime startTime,
                                    long attFileBoId, long attFileVId, long orgId){
        // New rows start as valid, status "B" and retry 0; callers then overwrite what they need.
        DynamicObject log = new DynamicObject(EntityMetadataCache.getDataEntityType("wtte_billincrcalclog"));
        log.set("billid", billId);
        log.set("billno", billNo);
        log.set("calcstatus", "B");  // -- 核算状态：缺省设一个无效错误值B
        log.set("retrynum", 0);
        log.set("billtype", "A");  //--单据类型:假勤单据
        log.set("attfilebo", attFileBoId);  //--人员档案BoId--档案id
        log.set("attfileid", attFileVId);  //--人员版本id--档案版本id
        log.set("org", orgId);
        // The LocalDateTime is turned into a Date using the JVM default time zone; setEndTime does
        // the same.
        log.set("starttime", Date.from(startTime.atZone(ZoneId.systemDefault()).toInstant()));
        log.set("isvalid", "1");
        // Setting endtime here means even a row that is saved at once records an elapsed cost.
        setEndTime(log, startTime);
        return log;
    }

    /**
     * 设置结束时间
     * @param log 单据增量核算日志
     * @param startTime 单据增量核算开始时间
     */
    public void setEndTime(DynamicObject log, LocalDateTime startTime) {
        LocalDateTime endTime = LocalDateTime.now();
        log.set("endtime", Date.from(endTime.atZone(ZoneId.systemDefault()).toInstant()));
        // The elapsed milliseconds are divided by 1000.0 to give fractional seconds; for example,
        // 1500 ms is stored as 1.5.
        log.set("costtime", ChronoUnit.MILLIS.between(startTime, endTime) / 1000.0);
    }

    /**
     * 针对核算明细中找不到核算明细(结果集不能为空)
     * 生成一份清空数据的明细
     * @param billApply
     * @return 只含一份清空数据明细的列表
     */
    public List<BillApply> createEmptyBillApply(BillApply billApply){
            // Only identifying fields are copied, not the application details or the org id, so
            // the quota request names the bill without any usage detail.
            BillApply emptyBill = new BillApply();
            emptyBill.setId(billApply.getId());
            emptyBill.setBillNo(billApply.getBillNo());
            emptyBill.setPersonId(billApply.getPersonId());
            emptyBill.setAttFileBoId(billApply.getAttFileBoId());
            emptyBill.setAttFileVId(billApply.getAttFileVId());
            emptyBill.setParentId(billApply.getParentId());
            emptyBill.setBillType(billApply.getBillType());
            emptyBill.setLoggingProcess(billApply.isLoggingProcess());
            // The returned singleton list cannot be modified, and incrCalc passes it on to the
            // quota request unchanged.
            return Collections.singletonList(emptyBill);
    }

}
