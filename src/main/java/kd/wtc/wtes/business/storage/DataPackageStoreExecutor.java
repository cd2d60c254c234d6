/*
 * Runs on a worker thread to write one batch of calculation results through every configured store
 * service in turn. call installs the caller's request context, then runs cleanStore for each
 * service except AttPeriodSumServiceImpl. cleanStore first clears old rows for the finished
 * subjects and then calls storeBatch with the whole batch. The parameter
 * tie.clean.store.use.transaction decides whether each service's clean and store share one
 * transaction. Any exception ends the loop and becomes a failed DataPackageStoreResult naming the
 * service and the batch's attendance person ids; otherwise the result is success.
 */
package kd.wtc.wtes.business.storage;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.report.TieReportKDStrings;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.wtes.common.calreport.CalcReportConstantsEnum;
import kd.wtc.wtes.business.model.DataPackageInfo;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.service.impl.AttPeriodSumServiceImpl;

/**
 * 单独执行线程池，单独处理数据更新。
 */
public class DataPackageStoreExecutor implements Callable<DataPackageStoreResult> {
    /**
     * Run in list order; a failure stops the remaining services, and services that already
     * finished outside a transaction keep their writes.
     */
    private final List<IDataPackageStoreService> storeServices;
    /**
     * 必须设置
     */
    private final RequestContext requestContext;
    /**
     * 入参支持多条
     */
    private final List<RecordAndPackageWrapper> recordAndPackageWrappers;

    /**
     * 特殊人员日期范围
     */
    private Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap;

    /**
     * Subjects whose old rows are cleaned before storing; when null or empty, cleanStore skips the
     * clean and only stores.
     */
    private List<AttSubject> finishAttSubjects;

    private static Log LOG = LogFactory.getLog(DataPackageStoreExecutor.class);

    /**
     * Leaves finishAttSubjects and actualCalScopeMap null, so no clean happens before storing.
     */
    public DataPackageStoreExecutor(final List<IDataPackageStoreService> storeServices,
                                    final List<RecordAndPackageWrapper> recordAndPackageWrappers,
                                    final RequestContext requestContext) {
        this.storeServices = storeServices;
        this.recordAndPackageWrappers = recordAndPackageWrappers;
        this.requestContext = requestContext;
    }

    /**
     * Leaves actualCalScopeMap null, so services other than TieDataPackageStoreExtServiceImpl get
     * a null scope map for their clean.
     */
    public DataPackageStoreExecutor(final List<IDataPackageStoreService> storeServices,
                                    final List<RecordAndPackageWrapper> recordAndPackageWrappers,
                                    final RequestContext requestContext,
                                    final List<AttSubject> finishAttSubjects) {
        this.storeServices = storeServices;
        this.recordAndPackageWrappers = recordAndPackageWrappers;
        this.requestContext = requestContext;
        this.finishAttSubjects = finishAttSubjects;
    }

    public DataPackageStoreExecutor(final List<IDataPackageStoreService> storeServices,
                                    final List<RecordAndPackageWrapper> recordAndPackageWrappers,
                                    final RequestContext requestContext,
                                    final List<AttSubject> finishAttSubjects,
                                    final Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
        this.storeServices = storeServices;
        this.recordAndPackageWrappers = recordAndPackageWrappers;
        this.requestContext = requestContext;
        this.finishAttSubjects = finishAttSubjects;
        this.actualCalScopeMap = actualCalScopeMap;
    }

    @Override
    public DataPackageStoreResult call() throws Exception {
        String serviceName = null;
        try {
            // Sets the submitter's context on this worker thread before any service runs, since
            // the services are called from here rather than from the submitting thread.
            RequestContext.copyAndSet(requestContext);
            // A null or empty batch returns success without touching any service.
            if (WTCCollections.isEmpty(recordAndPackageWrappers)) {
                return DataPackageStoreResult.success();
            }
            // Only the first wrapper's version is used for the whole batch, so all wrappers must
            // share one version.
            DataPackageInfo packageInfo = recordAndPackageWrappers.get(0).getPackageInfo();
            // 为true时每个存储服务的清理和保存在事务中执行，出错回滚
            Boolean useTransaction = WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean("tie.clean.store.use.transaction", false);
            try (Span storeBatchSpan = TaskTracer.newSpan(CalcReportConstantsEnum.ONCE_STORE_BATCH_TIME.loadKDString())) {
                storeBatchSpan.info(CalcReportConstantsEnum.STORE_BATCH_NUM.loadKDString(), recordAndPackageWrappers.size());
                // serviceName is set before each service's span opens, so after a failure it holds
                // the service that was running, or null if no service had started.
                for (IDataPackageStoreService service : storeServices) {
                    // 跳过期间汇总存储服务
                    if (service instanceof AttPeriodSumServiceImpl) {
                        continue;
                    }
                    long startTime = System.currentTimeMillis();
                    serviceName = service.getServiceReportNodeName();
                    try (Span singleStoreSpan = TaskTracer.newSpan(service.getServiceReportNodeName())) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("storeServices: {} storeImmediately start ", service.getClass());
                        }
                        // With the flag on, a failed clean or store marks the transaction for
                        // rollback and is rethrown to the outer catch, so that service's clean and
                        // store are rolled back as one unit.
                        if (useTransaction) {
                            TXHandle tx = TX.required();
                            try {
                                cleanStore(service, packageInfo.getVersion());
                            } catch (Exception ex) {
                                tx.markRollback();
                                throw ex;
                            } finally {
                                tx.close();
                            }
                        } else {
                            // Without the flag, a clean that succeeded stays even if the following
                            // store fails.
                            cleanStore(service, packageInfo.getVersion());
                        }
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("storeServices:{}storeImmediately end ,cost time :{} ", service.getClass(), (System.currentTimeMillis() - startTime));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Every exception, including one from a rolled-back transaction, lands here and
            // becomes a failed result instead of propagating to the Future.
            LOG.warn("storeBatch error", ex);
            // 收集本批次的考勤人员id，去重
            Set<Long> attPersonIds = recordAndPackageWrappers.stream()
                    .map((wrapper) -> {
                        return wrapper.getPackageInfo().getAttPersonId();
                    }).collect(Collectors.toSet());
            // The set holds each distinct person id once; for example, three wrappers for persons
            // 5, 5 and 7 give {5, 7}.
            DataPackageStoreResult fail = DataPackageStoreResult.fail(ex.getMessage(), attPersonIds);
            fail.setServiceName(serviceName);
            return fail;
        }
        return DataPackageStoreResult.success();
    }


    /**
     * The clean runs before storeBatch, so rows of the finished subjects in range are removed
     * before the new batch is written. TieDataPackageStoreExtServiceImpl cleans by version; every
     * other service cleans by the actual calculation scope map.
     */
    private void cleanStore(IDataPackageStoreService service, String version) {
        if (WTCCollections.isNotEmpty(finishAttSubjects)) {
            try (Span cleanSpan = TaskTracer.newSpan(TieReportKDStrings.ENGINE_BEFORE_RUN_DATE_CLEAN.loadKDString())) {
                if (service instanceof TieDataPackageStoreExtServiceImpl) {
                    service.doCalDataClean(finishAttSubjects, version);
                } else {
                    service.doCalDataClean(finishAttSubjects, actualCalScopeMap);
                }
            }
        }
        service.storeBatch(recordAndPackageWrappers);
    }
}
