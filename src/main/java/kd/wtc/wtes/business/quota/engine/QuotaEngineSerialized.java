/*
 * Runs the quota calculation for a batch of attendance subjects one at a time on the calling
 * thread. Each subject becomes a QuotaLine that is built, run, traced and reported to the exporter
 * before the next one starts. The parameter initializers still run in parallel on the init pool.
 * The line being run is held in a volatile field so terminateRunningLines, called from another
 * thread, can stop it. When all lines are done, the last data package is stored and storage is
 * awaited, and run() wraps everything in a trace with a root span.
 */
package kd.wtc.wtes.business.quota.engine;

import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskDesc;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtes.common.calreport.CalcReportConstantsEnum;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.QuotaException;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.init.QuotaInitParamRequest;
import kd.wtc.wtes.business.quota.init.QuotaInitParamResult;
import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;
import kd.wtc.wtes.business.quota.model.QuotaBillCalInfo;
import kd.wtc.wtes.business.quota.model.QuotaRunTimeCache;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

/**
 * 串行引擎
 */
public class QuotaEngineSerialized<T extends IQuotaDataNode<T>> extends AbstractQuotaEngine<T> {

    /**
     * The line currently running. It is volatile so a terminating thread sees the newest one, and
     * it stays set to the last line after doRun ends.
     */
    private volatile QuotaLine<T> currentLine;
    private List<Future<Tuple<String, QuotaInitParamResult>>> initFutures;

    @Override
    protected Map<String, Object> loadInitParams(List<QuotaParamInitializer> initialises, QuotaInitParamRequest initRequest) throws InterruptedException, QuotaException {
        RequestContext.get();
        List<Callable<Tuple<String, QuotaInitParamResult>>> tieParamInitExecutors = initialises.stream()
                .map(initializer -> TaskTracer.wrap(new QuotaParamInitExecutor(initializer, initRequest)))
                .collect(Collectors.toList());
        // kept so that running initializers can be cancelled
        initFutures = INIT_EXECUTOR_SERVICE.invokeAll(tieParamInitExecutors);
        Map<String, Object> params = new HashMap<>();
        for (Future<Tuple<String, QuotaInitParamResult>> future : initFutures) {
            checkInterrupt();
            Tuple<String, QuotaInitParamResult> tuple;
            try {
                tuple = future.get();
            }catch (ExecutionException e){
                LOG.warn("[TIE] init error ",e);
                // The first failing initializer, in list order, cancels the rest and is rethrown
                // with the parameter-init error code; the parameters collected so far are dropped.
                terminateRunningInitializer();
                throw new QuotaException(e.getCause(), TieEngineErrorCodes.getParamInitErr(),e.getCause().getMessage());
            }
            if(tuple.getValue().hasParams()){
                // If two initializers return the same key, the later one overwrites the earlier.
                params.put(tuple.getKey(), tuple.getValue().getInitData());
            }
            if(tuple.getValue().hasMessage()){
                exporter.alarm(tuple.getValue().getMessage());
            }
        }
        return params;
    }

    @Override
    protected void terminateRunningInitializer() {
        // Cancels every initializer future with interruption; this has no effect on futures that
        // are already done or before the list is assigned.
        if(WTCCollections.isNotEmpty(initFutures)){
            for (Future<Tuple<String, QuotaInitParamResult>> initFuture : initFutures) {
                initFuture.cancel(true);
            }
        }
    }

    /**
     * 描述：串行引擎runner实现方法
     */
    @Override
    protected void doRun() throws InterruptedException, QuotaException {
        List<AttPersonRange> attSubjects = getAttSubjects();
        int size = attSubjects.size();
        // Counts completed lines for progress: with 4 subjects, progress goes 1/4 through 4/4 in
        // list order.
        int finishLine = 0;
        for (AttPersonRange attSubject : attSubjects) {
            // Finds the earliest start date and, below, the latest end date across the file infos;
            // they are used only in the span. An empty list makes get() throw
            // NoSuchElementException.
            Date minStartDate = attSubject.getAttFileInfoList().stream()
                    .map(AttFileInfo::getStartDate)
                    .distinct()
                    .sorted(Comparator.comparing(Date::getTime))
                    .findFirst().get();
            Date maxEndDate = attSubject.getAttFileInfoList().stream()
                    .map(AttFileInfo::getEndDate)
                    .distinct()
                    .sorted(Comparator.comparing(Date::getTime).reversed())
                    .findFirst().get();
            try(Span lineSpan = TaskTracer.newSpan(CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString() + "[" + attSubject.getPersonId() + "]")){
                lineSpan.info(CalcReportConstantsEnum.CALCULATE_DATE_RANGER.loadKDString(), WTCDateUtils.toLocalDate(minStartDate, getRequest().getZoneId()) + "," + WTCDateUtils.toLocalDate(maxEndDate, getRequest().getZoneId()));
                // The line runs synchronously. If run throws instead of recording an error, the
                // exception leaves doRun and no later subject is calculated.
                currentLine = makeLine(attSubject);
                currentLine.run();
                addDataPackageReportNode(currentLine);
                if(currentLine.isError()){
                    lineSpan.warn(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), currentLine.getExceptionStr());
                }
                lineSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), () -> currentLine.getState() == QuotaState.SUCCESS ? CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() : CalcReportConstantsEnum.RESULT_FAILED.loadKDString());


                // For a failed line, the exporter optionally receives the init params before
                // errorOneLine. A line that is neither error nor success gets no exporter call but
                // is still counted.
                if (currentLine.isError()) {
                    // 加载初始化参数
                    if(exporter.loadInitParamsBeforeErrorOnLine()) {
                        exporter.setInitParams(getInitParams());
                    }
                    exporter.errorOneLine(currentLine.getAttSubject());
                } else if(currentLine.isSuccess()) {
                    // 计算链完成
                    exporter.finishOneLine(currentLine.getAttSubject());
                }
                finishLine ++;

                // 进度更新
                reportProcess(size, finishLine);
            }
        }

        // Runs only after the loop has processed every subject; it then waits for storage to
        // finish.
        storeLastDataPackage();

        waitStoreFinished();
    }

    @Override
    public void run() {
        QuotaRequest request = getQuotaRequest();
        TaskDesc taskDesc = new TaskDesc("wtte_qttie", request.getVersion(), request.getTaskId(), request.getSubTaskId(), 0L, request.getShardingIndex(), request.getCreateUserId());
        // Opens a tracer for this subtask under the fixed code "wtte_qttie"; the root span is
        // closed in finally before the tracer closes.
        try(TaskTracer taskTracer = TaskTracer.makeTracer(taskDesc)){
            Span rootSpan = TaskTracer.newRootSpan();
            try {
                super.run();
            } finally {
                // Runs even when super.run throws: it records any failure text, the dispatch time
                // as yyyy-MM-dd HH:mm:ss, and the overall result.
                if(HRStringUtils.isNotEmpty(super.exceptionStr)) {
                    rootSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), super.exceptionStr);
                }
                rootSpan.info(CalcReportConstantsEnum.SUBTASK_DISPATCHED_TIME.loadKDString(), request.getSubTaskDispatchedTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                rootSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), super.getState() == QuotaState.SUCCESS ? CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() : CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
                rootSpan.close();
            }
        }
    }

    @Override
    protected void terminateRunningLines() {
        // Copies the field to a local so the null check and terminate act on the same line, even
        // if doRun replaces the field in between.
        QuotaLine<T> currentLine = this.currentLine;
        if(currentLine != null) {
            currentLine.terminate();
        }
    }

    @Override
    protected void doRunAfter() {
        try(Span flushSpan = TaskTracer.newSpan("QuotaRunTimeCache_flushDb")){
            // Flushes the runtime cache stored under "QT_RUN_TIME_CACHE"; if the key is absent,
            // the call throws NullPointerException.
            QuotaRunTimeCache quotaRunTimeCache = (QuotaRunTimeCache) getInitParams().get("QT_RUN_TIME_CACHE");
            quotaRunTimeCache.flushDb();
        }
    }

    @Override
    protected void beforeDoRun() {
        try(Span billCalSpan = TaskTracer.newSpan("calBillDeductionBatch")){
            long begin =System.currentTimeMillis();
            LOG.warn("QuotaEngineConcurrent_call_QuotaEngineConcurrent_begin");
            // The object is not kept, so its work happens in the constructor, which is given every
            // subject at once. The elapsed milliseconds are logged.
            new QuotaBillCalInfo(getAttSubjects(), this.getInitParams(), getRequest());
            long end =System.currentTimeMillis();
            LOG.warn("QuotaEngineConcurrent_call_QuotaEngineConcurrent_end_{}",end-begin);
        }
    }
}
