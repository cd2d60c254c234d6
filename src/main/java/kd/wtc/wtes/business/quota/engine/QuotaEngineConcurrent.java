/*
 * Runs the quota calculation for a batch of attendance subjects in parallel. Each subject becomes
 * a QuotaLine that is submitted to one shared static pool, and finished lines are taken in
 * completion order to notify the exporter and report progress. Before that, the parameter
 * initializers run together to build the shared parameter map. The futures of both stages are kept
 * in fields so the terminate methods can cancel them. Once every line is consumed, the last data
 * package is stored and storage is awaited, and run() wraps the inherited run in a trace with a
 * root span.
 */
package kd.wtc.wtes.business.quota.engine;

import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskDesc;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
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
import kd.wtc.wtes.common.lang.WtesException;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 并行引擎
 */
public class QuotaEngineConcurrent<T extends IQuotaDataNode<T>> extends AbstractQuotaEngine<T> {
    /**
     * Maps a person id to the future of that person's line. doRun fills it, and each line removes
     * its own entry once it has run, so only unfinished lines remain for terminateRunningLines to
     * cancel. It is volatile so a terminating thread sees the map that doRun assigned.
     */
    private volatile Map<Long,Future<?>> attPersonId2LineFutureMap;
    private List<Future<Tuple<String, QuotaInitParamResult>>> initFutures;

    static final int DEFAULT_LINE_POOL_SIZE = 2;
    /**
     * The thread count of the line pool, read once from the project parameters when the class
     * loads; it is 2 when the parameter is not set.
     */
    static final int LINE_POOL_SIZE = WTCAppContextHelper.getProjectParams().getIntValue("quota.engine.pool.size", DEFAULT_LINE_POOL_SIZE);
    static final String DEFAULT_LINE_POOL_NAME = "QuotaLinePool";
    static final String LINE_POOL_NAME = WTCAppContextHelper.getProjectParams().getString("quota.engine.pool.name", DEFAULT_LINE_POOL_NAME);

    /**
     * A single pool for every instance of this engine in the JVM, so engines running at the same
     * time share LINE_POOL_SIZE threads.
     */
    private static final ExecutorService LINE_EXECUTOR_SERVICE = ThreadPools.newExecutorService(LINE_POOL_NAME, LINE_POOL_SIZE);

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
                // The first failing initializer, in list order, aborts the load. The remaining
                // futures are cancelled, the cause is rethrown with the parameter-init error code,
                // and the parameters collected so far are dropped.
                terminateRunningInitializer();
                throw new QuotaException(e.getCause(),TieEngineErrorCodes.getParamInitErr(),e.getCause().getMessage());
            }
            if(tuple.getValue().hasParams()){
                // If two initializers return the same key, the later one in the list wins, because
                // HashMap.put overwrites.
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
        if(WTCCollections.isNotEmpty(initFutures)){
            for (Future<Tuple<String, QuotaInitParamResult>> initFuture : initFutures) {
                initFuture.cancel(true);
            }
        }
    }

    /**
     * 描述：并行引擎runner实现方法
     */
    @Override
    protected void doRun() throws InterruptedException, QuotaException {
        List<AttPersonRange> attSubjects = getAttSubjects();
        CompletionService<QuotaLine<T>> completionService =
                new ExecutorCompletionService<>(
                        LINE_EXECUTOR_SERVICE);
        // Sized to the number of subjects. It is a ConcurrentHashMap because pool threads remove
        // entries while this thread is still inserting them.
        attPersonId2LineFutureMap = new ConcurrentHashMap<>(attSubjects.size());
        for(AttPersonRange attSubject: attSubjects){
            // Finds the earliest start date across the subject's file infos: starts of 1 Mar and 1
            // Jan give 1 Jan. An empty file-info list makes get() throw NoSuchElementException.
            // Both dates are used only in the span's date-range entry.
            Date minStartDate = attSubject.getAttFileInfoList().stream()
                    .map(AttFileInfo::getStartDate)
                    .distinct()
                    .sorted(Comparator.comparing(Date::getTime))
                    .findFirst().get();
            // Finds the latest end date by sorting descending and taking the first.
            Date maxEndDate = attSubject.getAttFileInfoList().stream()
                    .map(AttFileInfo::getEndDate)
                    .distinct()
                    .sorted(Comparator.comparing(Date::getTime).reversed())
                    .findFirst().get();
            // Runs on a pool thread. The task builds and runs the line, removes its own map entry
            // so it can no longer be cancelled, adds its data-package report node, records the
            // outcome in a per-person span, and hands the line back to the completion service.
            Future<QuotaLine<T>> future = completionService.submit(TaskTracer.wrap(() -> {
                try(Span lineSpan = TaskTracer.newSpan(CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString() + "[" + attSubject.getPersonId() + "]")){
                    lineSpan.info(CalcReportConstantsEnum.CALCULATE_DATE_RANGER.loadKDString(), WTCDateUtils.toLocalDate(minStartDate, getRequest().getZoneId()) + "," + WTCDateUtils.toLocalDate(maxEndDate, getRequest().getZoneId()));
                    QuotaLine<T> line = makeLine(attSubject);
                    line.run();
                    attPersonId2LineFutureMap.remove(attSubject.getPersonId());
                    addDataPackageReportNode(line);
                    if(line.isError()){
                        lineSpan.warn(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), line.getExceptionStr());
                    }
                    lineSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), () -> line.getState() == QuotaState.SUCCESS ? CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() : CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
                    return line;
                }
            }, CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString()));
            attPersonId2LineFutureMap.put(attSubject.getPersonId(), future);
        }
        // Makes one take per submitted subject. take yields lines in the order they finish, not
        // the order they were submitted, so exporter callbacks and progress follow completion.
        int size = attSubjects.size();
        int finishLine = 0;
        for (int i = 0; i < size; i++) {
            checkInterrupt();
            QuotaLine<T> currentLine;
            try {
                currentLine = completionService.take().get();
            } catch (ExecutionException e) {
                LOG.warn("QuotaEngineConcurrent_run",e);
                // An exception thrown inside a line task stops the collection. It is rethrown as
                // WtesException with the line-runner error code, carrying the cause's own cause.
                throw new WtesException(e.getCause().getCause(), TieEngineErrorCodes.getLineRunnerErr(), e.getCause().getMessage());
            }
            // For a failed line, the exporter is first given the init params if it asks for them,
            // and then the error is reported. A line that is neither error nor success gets no
            // exporter call but still counts toward progress.
            if (currentLine.isError()) {
                // 加载初始化参数
                if(exporter.loadInitParamsBeforeErrorOnLine()) {
                    exporter.setInitParams(getInitParams());
                }
                exporter.errorOneLine(currentLine.getAttSubject());
            } else if (currentLine.isSuccess()) {
                // 计算链完成
                exporter.finishOneLine(currentLine.getAttSubject());
            }

            finishLine ++;
            // 进度更新
            reportProcess(size, finishLine);
        }

        // Reached only after every line has been taken; it then blocks until the store work
        // completes.
        storeLastDataPackage();

        waitStoreFinished();
    }

    @Override
    public void run() {
        QuotaRequest request = getQuotaRequest();
        TaskDesc taskDesc = new TaskDesc("wtte_qttie", request.getVersion(), request.getTaskId(), request.getSubTaskId(), 0L, request.getShardingIndex(), request.getCreateUserId());
        // Opens a tracer for this subtask under the fixed code "wtte_qttie". try-with-resources
        // closes it after the finally block has closed the root span.
        try(TaskTracer taskTracer = TaskTracer.makeTracer(taskDesc)){
            Span rootSpan = TaskTracer.newRootSpan();
            try {
                super.run();
            } finally {
                // The finally block runs even when super.run throws. It records any failure text,
                // the dispatch time formatted as yyyy-MM-dd HH:mm:ss, and the overall result.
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
        // Cancels, with interruption, each line whose future is still in the map, then clears the
        // map; it does nothing before doRun has created the map.
        if(CollectionUtils.isNotEmpty(attPersonId2LineFutureMap)) {
            for (Future<?> future : attPersonId2LineFutureMap.values()) {
                future.cancel(true);
            }
            attPersonId2LineFutureMap.clear();
        }
    }

    @Override
    protected void doRunAfter() {
        try(Span flushSpan = TaskTracer.newSpan("QuotaRunTimeCache_flushDb")){
            // Takes the runtime cache stored in the init params under "QT_RUN_TIME_CACHE" and
            // flushes it; if the key is absent, the call throws NullPointerException.
            QuotaRunTimeCache quotaRunTimeCache = (QuotaRunTimeCache) getInitParams().get("QT_RUN_TIME_CACHE");
            quotaRunTimeCache.flushDb();
        }
    }

    @Override
    protected void beforeDoRun() {
        try(Span billCalSpan = TaskTracer.newSpan("calBillDeductionBatch")){
            long begin =System.currentTimeMillis();
            LOG.warn("QuotaEngineConcurrent_call_QuotaEngineConcurrent_begin");
            // The object is not kept, so all its work happens in the constructor, which is given
            // every subject at once. The elapsed milliseconds are logged.
            new QuotaBillCalInfo(getAttSubjects(), this.getInitParams(), getRequest());
            long end =System.currentTimeMillis();
            LOG.warn("QuotaEngineConcurrent_call_QuotaEngineConcurrent_end_{}",end-begin);
        }
    }
}
