/*
 * Runs the calculation lines one at a time on the calling thread, after loading parameter
 * initializers either through the shared init executor or through a priority executor chosen by a
 * parameter. Each line is built, run, exported as error or success, reported as progress and
 * traced in its own span. Its data package is stored before the next subject starts. The current
 * line is kept in a volatile field, so that terminateRunningLines, called from another thread, can
 * stop it.
 */
package kd.wtc.wtes.business.core.engine;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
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
import kd.wtc.wtes.business.engine.TieEngineParamsStd;
import kd.wtc.wtes.business.storage.PriorityExecutorService;

/**
 * 归并引擎全序列化执行引擎
 * <p/>
 *
 */
public class TieEngineSerialized<T extends ITieDataNode<T>> extends AbstractTieEngine<T> {

    /**
     * 归并引擎当前处理核算链
     */
    private volatile TieLine<T> currentLine;

    /**
     * 归并参数初始化线程
     */
    private List<Future<Tuple<String, InitParamResult>>> initFutures;

    /**
     * Reads each future in list order and returns a map keyed by initializer result key. Only
     * results with params add an entry, and duplicate keys keep the later value. A failure cancels
     * the remaining initializers and is rethrown as a TieException.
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

        // The flag comes from the WTC params with project compatibility and defaults to false.
        // When it is true, the initializers go to the priority init service with the request's
        // task priority instead of invokeAll.
        boolean usePriorityService = WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean(TieEngineParamsStd.SP_INIT_POOL_USE_PRIORITY, false);
        if (usePriorityService) {
            initFutures = PriorityExecutorService.getInitInstance().submitAll(tieParamInitExecutors, getTieRequest().getTaskPriority());
        } else {
            // 提交初始化并且等待返回，该调用会阻塞直到完成或者出错，
            initFutures = INIT_EXECUTOR_SERVICE.invokeAll(tieParamInitExecutors);
        }
        Map<String, Object> params = new HashMap<>();
        // 收集返回值
        for (Future<Tuple<String, InitParamResult>> future : initFutures) {
            // 检查停止
            checkInterrupt();
            Tuple<String, InitParamResult> tuple;
            try {
                // get() blocks until that initializer is done, so the loop waits on each future in
                // turn.
                tuple = future.get();
            } catch (ExecutionException e) {
                LOG.warn("[TIE] init error ", e);
                // 终止其他正在执行的Future
                terminateRunningInitializer();

                // The initializer's exception serves as both the chained cause and the message
                // source.
                throw new TieException(e.getCause(), TieEngineErrorCodes.getParamInitErr(), e.getCause().getMessage());
            }

            if (tuple.getValue().hasParams()) {
                params.put(tuple.getKey(), tuple.getValue().getInitData());
            }
            if (tuple.getValue().hasMessage()) {
                exporter.alarm(tuple.getValue().getMessage());
            }
        }
        // Clearing the list after a successful load means a later terminateRunningInitializer has
        // nothing to cancel.
        initFutures.clear();
        return params;
    }

    static final String DEFAULT_INIT_POOL_NAME = "TiInitPool";

    /**
     * cancel(true) interrupts initializers that are still running. Completed futures are left as
     * they are.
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

    @Override
    public TaskDesc getTaskDesc(TieRequest request) {
        return new TaskDesc("wtte_tie", request.getVersion(), request.getTaskId(), request.getSubTaskId(), 0L, request.getShardingIndex(), request.getCreateUserId());
    }

    /**
     * Same tracing frame as the parallel engine. The finally block records the failure text, the
     * dispatch time and the final state even if super.run throws, and then closes the root span.
     */
    @Override
    public void run() {
        TieRequest request = getTieRequest();
        TaskDesc taskDesc = getTaskDesc(request);
        try (TaskTracer taskTracer = TaskTracer.makeTracer(taskDesc)) {
            Span rootSpan = TaskTracer.newRootSpan();
            try {
                super.run();
            } finally {
                if (HRStringUtils.isNotEmpty(exceptionStr)) {
                    rootSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), exceptionStr);
                }
                rootSpan.info(CalcReportConstantsEnum.SUBTASK_DISPATCHED_TIME.loadKDString(), request.getSubTaskDispatchedTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                rootSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), getState() == TieState.SUCCESS ?
                        CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() :
                        CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
                rootSpan.close();
            }
        }
    }

    /**
     * Subjects are processed strictly in list order. Every line is stored before the next one
     * starts, and after the loop the remaining data is flushed and the method waits for storing to
     * finish.
     */
    @Override
    protected void doRun() throws TieException, InterruptedException {
        LOG.info("TieEngineSerialized_run");
        // 获取账号目录表
        final List<AttSubject> attSubjects = this.getAttSubjects();

        int size = attSubjects.size();
        int finishLine = 0;

        for (AttSubject attSubject : attSubjects) {
            try (Span lineSpan = TaskTracer.newSpan(CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString() + "[" + attSubject.getAttPersonId() + "]")) {
                lineSpan.info(CalcReportConstantsEnum.CALCULATE_DATE_RANGER.loadKDString(), attSubject.getStartDate() + "," + attSubject.getEndDate());
                // 检查停止状态
                checkInterrupt();
                // The volatile write publishes the new line to terminateRunningLines before that
                // line starts running.
                currentLine = makeLine(attSubject);

                currentLine.run();
                addDataPackageReportNode(currentLine);

                // An error does not end the loop. A line that is neither error nor success is
                // still counted as finished.
                if (currentLine.isError()) {
                    exporter.errorOneLine(attSubject);
                } else if (currentLine.isSuccess()) {
                    exporter.finishOneLine(attSubject);
                }
                finishLine++;
                // For example, after the second of five subjects this reports 5 and 2.
                reportProcess(size, finishLine);
                if (currentLine.isError()) {
                    lineSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), currentLine.getExceptionStr());
                }
                lineSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), currentLine.getState() == TieState.SUCCESS ?
                        CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() :
                        CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
            }
            // This runs after the line span has closed, so storing is not recorded inside that
            // span.
            storeDataPackageOnLineFinished(attSubject);
        }
        LOG.info("TieEngineSerialized_run end");
        storeLastDataPackage();
        // Logs the org id taken from the current request context.
        LOG.info("TieEngineSerialized_run orgId{}", RequestContext.get().getOrgId());
        waitStoreFinished();
    }

    @Override
    protected void terminateRunningLines() {
        // The volatile field is read once into a local, so the null check and the terminate call
        // act on the same line even if doRun replaces it meanwhile.
        TieLine<T> line = this.currentLine;
        if (line != null) {
            line.terminate();
        }
    }
}
