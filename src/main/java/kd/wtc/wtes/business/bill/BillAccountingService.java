/*
 * Runs the bill-accounting engine for one request and packs its output into a
 * BillAccountingResult. The engine is built from BILL_ACCOUNTING_CONFIG and run. Then init params,
 * exporter errors, computed subjects and the router factory's bill results are read from it. VA
 * bills that appear in the engine's bill time buckets but got no result are added with zero time.
 * The router factory is cleared only after everything needed from it has been read.
 */
package kd.wtc.wtes.business.bill;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.drouter.BillAccountingDataPackageRouterFactory;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.engine.TieEngineServiceSupport;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttBillTimeBucketData;
import kd.wtc.wtes.business.model.quotacal.va.QuotaCalBatchReq;
import kd.wtc.wtes.business.quota.init.TieInitCycleSetForQuota;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

/**
 * description: VA核算服务
 */
public class BillAccountingService {

    /**
     * 服务单据VA核算时间
     *
     * @param request 请求参数
     */
    public BillAccountingResult submit(TieRequest request) {
        // Delegates with a null batch request.
        return submit(request, null);
    }

    /**
     * 服务单据VA核算时间
     *
     * @param request 请求参数
     */
    public BillAccountingResult submit(TieRequest request, QuotaCalBatchReq req) {
        // 定义引擎-配置
        TieEngine<TieDataNodeStd> tieEngine = TieEngineServiceSupport.buildTieEngine(TieEngineConfigs.BILL_ACCOUNTING_CONFIG, request);

        // 运行引擎
        tieEngine.run();

        // 读取数据
        Map<String, Object> initParams = tieEngine.getInitParams();

        // The casts rely on the bill-accounting config supplying this factory and exporter type;
        // any other type throws ClassCastException.
        BillAccountingDataPackageRouterFactory dataPackageRouterFactory = (BillAccountingDataPackageRouterFactory) tieEngine.getDataPackageRouterFactory();
        BillAccountingExporterStdImpl exporter = (BillAccountingExporterStdImpl) tieEngine.getExporter();
        String globalErrorMsg = exporter.getGlobalErrorMsg();
        List<AttSubject> attSubjects = tieEngine.getAttSubjects();
        // A global error aborts the call, whether or not subjects were produced.
        if (globalErrorMsg.length() > 0) {
            throw new KDBizException(globalErrorMsg);
        }

        Map<Long, String> attFileBoErrorMsg = exporter.getAttFileBoErrorMsg();
        Map<Long, BillApply> billApplyResMap = dataPackageRouterFactory.getBillApplyResMap();
        // Mutates the factory's map in place, so the zero-time bills are already in it when the
        // result is built.
        addFilterOutBillZeroTime(initParams, billApplyResMap);


        BillAccountingResult billAccountingResult = new BillAccountingResult(initParams, billApplyResMap);
        // 由于需要真实进行核算范围
        billAccountingResult.setErrorMsgMap(attFileBoErrorMsg);
        // The real range is the subject list the engine actually computed, not the persons
        // originally requested.
        billAccountingResult.setRealRange(attSubjects);

        // Called last, because the result was built from the factory's map first.
        dataPackageRouterFactory.clear();

        return billAccountingResult;
    }

    /**
     * Adds a zero-time BillApply for each VA bill that the engine saw in its bill time buckets but
     * for which no result was produced. It returns quietly when the init params, the bucket data
     * or its bucket map are empty.
     */
    private void addFilterOutBillZeroTime(Map<String, Object> initParams, Map<Long, BillApply> billApplyResMap) {
        if (WTCCollections.isEmpty(initParams)) return;
        AttBillTimeBucketData attBillTimeBucketData = (AttBillTimeBucketData) initParams.get("BILL_TIME_BUCKET");
        if (attBillTimeBucketData == null) return;
        Map<Long, AttBillTimeBucket> btbId2Btb = attBillTimeBucketData.getBtbId2Btb();
        if (WTCCollections.isEmpty(btbId2Btb)) return;
        btbId2Btb.values().stream().filter(item -> {
            // The filter runs lazily per element. When several buckets share one bill id, the
            // first adds the bill and later ones see containsKey true and are skipped, so each
            // bill is added once.
            return item.getBillTypeBig().equals("VA") && !billApplyResMap.containsKey(item.getBillId());
        }).forEach(item -> {
            long billId = item.getBillId();
            BillApply billApply = TieInitCycleSetForQuota.generateBillApply(item.getBillDyn());
            billApply.getEntryEntities().forEach(entry -> {
                // Both the day and the hour amounts are zeroed on every entry, so these bills
                // report no VA time.
                entry.setVaTimeDay(BigDecimal.ZERO);
                entry.setVaTimeHour(BigDecimal.ZERO);
            });
            billApplyResMap.put(billId, billApply);

        });

    }

}
