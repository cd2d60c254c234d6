/*
 * Runs one calculation line per attendance subject in parallel on a static thread pool that all
 * engine instances share. Parameter initializers run first through invokeAll, and their results
 * are merged into one map. doRun submits every line before it collects any result, then takes
 * finished lines in completion order to export their status, report progress and store their data
 * packages. The map of running futures is shared by the submitting thread, the worker threads that
 * remove their own entry, and terminateRunningLines, which cancels whatever is still listed.
 */
package kd.wtc.wtes.business.core.engine;

import java.time.format.DateTimeFormatter;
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
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskDesc;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.wtes.common.calreport.CalcReportConstantsEnum;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.business.core.TieException;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.init.InitParamRequest;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.common.lang.WtesException;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * 归并引擎真分核多线程执行引擎
 * <p/>
 *
 */
public class TieEngineConcurrent<T extends ITieDataNode<T>> extends AbstractTieEngine<T> {

    /**
     * 账号到人员任务的Mapping
     */
    private volatile Map<Long, Future<?>> attPersonId2LineFutureMap;

    /**
     * 归并参数初始化线程
     */
    private List<Future<Tuple<String, InitParamResult>>> initFutures;

    /**
     * invokeAll blocks until every wrapped initializer has finished. The futures are then read in
     * submission order. The first one that failed cancels the rest and is rethrown as a
     * TieException. An empty initializer list gives an empty map.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> loadInitParams(List<TieParamInitializer> initialises, InitParamRequest initRequest)
            throws InterruptedException, TieException {
        // 获取上下文信息
        RequestContext.get();
        // 构建初始化执行器
        List<Callable<Tuple<String, InitParamResult>>> tieParamInitExecutors = initialises.stream()
                .map(initializer -> TaskTracer
                        .wrap(new TieParamInitExecutor(initializer, initRequest)))
                .collect(Collectors.toList());
        // 提交初始化并且等待返回，该调用会阻塞直到完成或者出错，
        initFutures = INIT_EXECUTOR_SERVICE.invokeAll(tieParamInitExecutors);
        // Only results that report hasParams add an entry, keyed by the tuple key. If two
        // initializers return the same key, the later one in the list overwrites the earlier.
        Map<String, Object> params = new HashMap<>();
        // 收集返回值
        for (Future<Tuple<String, InitParamResult>> future : initFutures) {
            // 检查停止状态
            checkInterrupt();
            Tuple<String, InitParamResult> tuple;
            try {
                // invokeAll has already returned, so get() hands back the stored result, or
                // rethrows the initializer's own failure wrapped in an ExecutionException.
                tuple = future.get();
            } catch (ExecutionException e) {
                LOG.warn("[TIE] init error ", e);
                // 终止其他正在执行的Future
                terminateRunningInitializer();
                // The initializer's exception is both the chained cause and the source of the
                // message.
                throw new TieException(e.getCause(), TieEngineErrorCodes.getParamInitErr(), e.getCause().getMessage());
            }

            if (tuple.getValue().hasParams()) {
                params.put(tuple.getKey(), tuple.getValue().getInitData());
            }
            if (tuple.getValue().hasMessage()) {
                // Messages are raised as alarms independently of hasParams, so a result can carry
                // both params and a message.
                exporter.alarm(tuple.getValue().getMessage());
            }
        }
        return params;
    }

    /**
     * cancel(true) interrupts only tasks that are still running; futures that have already
     * completed are unaffected.
     */
    @Override
    protected void terminateRunningInitializer() {
        // 终止其他正在执行的Future
        if (WTCCollections.isNotEmpty(initFutures)) {
            for (Future<Tuple<String, InitParamResult>> initFuture : initFutures) {
                initFuture.cancel(true);
            }
        }
    }

    /**
     * Submitting every subject before calling take() keeps the lines running in parallel.
     * Collecting each future right after submitting it would make the run serial.
     */
    @Override
    protected void doRun() throws InterruptedException, TieException {

        // 获取账号目录表
        final List<AttSubject> attSubjects = this.getAttSubjects();
        // 将人员任务提交给线程池，稍晚点再捞结果，如果提交后直接捞结果，就演变成串行计算
        CompletionService<TieLine<T>> completionService = new ExecutorCompletionService<>(LINE_EXECUTOR_SERVICE);

        // Entries are keyed by attendance person id. If two subjects share an id, the later put
        // replaces the earlier future. A line that finishes before its put at the end of the loop
        // leaves its completed future in the map.
        attPersonId2LineFutureMap = new ConcurrentHashMap<>(attSubjects.size());
        for (AttSubject attSubject : attSubjects) {
            Future<TieLine<T>> future = completionService.submit(TaskTracer.wrap(() -> {
                // The span name is the pipeline text plus the person id in brackets, for example
                // "...[1001]". try-with-resources closes the span whether the line returns or
                // throws.
                try (Span lineSpan = TaskTracer.newSpan(CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString() + "[" +
                        attSubject.getAttPersonId() + "]")) {
                    lineSpan.info(CalcReportConstantsEnum.CALCULATE_DATE_RANGER.loadKDString(), attSubject.getStartDate() + "," + attSubject.getEndDate());
                    TieLine<T> lineResult = makeLine(attSubject);
                    lineResult.run();
                    // The entry is removed once the line has run, so a later terminateRunningLines
                    // does not try to cancel a finished line.
                    attPersonId2LineFutureMap.remove(attSubject.getAttPersonId());
                    addDataPackageReportNode(lineResult);
                    if (lineResult.isError()) {
                        lineSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), lineResult.getExceptionStr());
                    }
                    // Only TieState.SUCCESS is shown as success; every other state is recorded as
                    // failed.
                    lineSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), () ->
                            lineResult.getState() == TieState.SUCCESS ?
                                    CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() :
                                    CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
                    return lineResult;
                }
            }, CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString()));
            attPersonId2LineFutureMap.put(attSubject.getAttPersonId(), future);
        }

        // The loop runs exactly once per submitted task, so every line is collected before storing
        // finishes.
        int size = attSubjects.size();
        int finishLine = 0;
        // 汇聚结果，阻塞捞取
        for (int i = 0; i < size; i++) {
            // 检查停止状态
            checkInterrupt();
            TieLine<T> currentLine;
            try {
                // take() blocks until the next line completes, in any order. An ExecutionException
                // here means the task itself threw, not that the line ended in error.
                currentLine = completionService.take().get();
            } catch (ExecutionException e) {
                LOG.warn("TieEngineConcurrent_run", e);
                // The chained exception comes from two cause levels down, or from the first level
                // when that has no cause; the message comes from the first-level cause.
                Throwable cause = e.getCause().getCause() != null ? e.getCause().getCause() : e.getCause();
                throw new WtesException(cause, TieEngineErrorCodes.getLineRunnerErr(), e.getCause().getMessage());
            }
            // TODO: 这个地方需要再梳理一下，在分并行执行模式下，是每个人报错还是集中在最后报错？
            if (currentLine.isError()) {
                // A line in error does not stop the run. A line that is neither error nor success
                // is exported by neither call but is still counted as finished below.
                exporter.errorOneLine(currentLine.getAttSubject());
            } else if (currentLine.isSuccess()) {
                exporter.finishOneLine(currentLine.getAttSubject());
            }
            finishLine++;
            // Reports the running total against the subject count. For example, after the third
            // collected line of ten, this passes 10 and 3.
            reportProcess(size, finishLine);

            // Data packages are stored in completion order, so the storing order can differ from
            // the order of the subject list.
            storeDataPackageOnLineFinished(currentLine.getAttSubject());
        }

        // Whatever was not stored per line is flushed once after the last line, and then the
        // method waits for storing to finish.
        storeLastDataPackage();
        // 等待入库任务完成，这样会阻塞线程
        waitStoreFinished();
    }

    @Override
    public TaskDesc getTaskDesc(TieRequest request) {
        // The type is fixed to "wtte_tie", and the fifth argument is always 0L.
        return new TaskDesc("wtte_tie", request.getVersion(), request.getTaskId(), request.getSubTaskId(), 0L, request.getShardingIndex(), request.getCreateUserId());
    }

    /**
     * Wraps the inherited run in a task tracer and a root span. The finally block records the
     * failure text, the dispatch time and the overall result even if super.run throws.
     */
    @Override
    public void run() {
        TieRequest request = getTieRequest();
        TaskDesc taskDesc = new TaskDesc("wtte_tie", request.getVersion(), request.getTaskId(), request.getSubTaskId(), 0L, request.getShardingIndex(), request.getCreateUserId());
        try (TaskTracer taskTracer = TaskTracer.makeTracer(taskDesc)) {
            Span rootSpan = TaskTracer.newRootSpan();
            try {
                super.run();
            } finally {
                if (HRStringUtils.isNotEmpty(exceptionStr)) {
                    rootSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), exceptionStr);
                }
                // The dispatch time is formatted to whole seconds with the pattern yyyy-MM-dd
                // HH:mm:ss.
                rootSpan.info(CalcReportConstantsEnum.SUBTASK_DISPATCHED_TIME.loadKDString(), request.getSubTaskDispatchedTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                rootSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), this.getState() == TieState.SUCCESS ?
                        CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() :
                        CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
                // The root span is closed explicitly before try-with-resources closes the tracer.
                rootSpan.close();
            }
        }
    }

    @Override
    protected void terminateRunningLines() {
        // The map is null until doRun starts, and isNotEmpty guards that case.
        if (CollectionUtils.isNotEmpty(attPersonId2LineFutureMap)) {
            for (Future<?> future : attPersonId2LineFutureMap.values()) {
                // 中断正在执行的人员任务
                future.cancel(true);
            }
            // The map is cleared after cancelling, so a repeated call finds nothing to cancel.
            attPersonId2LineFutureMap.clear();
        }
    }

    // 引擎的Line运行池大小和名称
    static final int DEFAULT_LINE_POOL_SIZE = 2;
    /**
     * The pool size and name are read once from project params when the class loads, with defaults
     * 2 and TieLinePool. Changing them takes effect only after a reload.
     */
    static final int LINE_POOL_SIZE = WTCAppContextHelper.getProjectParams().getIntValue("tie.line.pool.size", DEFAULT_LINE_POOL_SIZE);

    static final String DEFAULT_LINE_POOL_NAME = "TieLinePool";
    static final String LINE_POOL_NAME = WTCAppContextHelper.getProjectParams().getString("tie.line.pool.name", DEFAULT_LINE_POOL_NAME);
    /**
     * 归并引擎计算线程池
     */
    private static final ExecutorService LINE_EXECUTOR_SERVICE = ThreadPools.newExecutorService(LINE_POOL_NAME, LINE_POOL_SIZE);
}
