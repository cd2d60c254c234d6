/*
 * Runs bill accounting for a request by first loading initialization parameters in parallel and
 * then processing each attendance subject strictly one after another on the calling thread.
 * loadInitParams submits every initializer to the shared init executor, merges their results into
 * one parameter map and forwards their messages to the exporter. run wraps the base run in a task
 * tracer with a root span unless the request is a test. doRun builds, runs and reports one TieLine
 * per subject under its own span. The terminate hooks cancel whatever is in flight through the
 * stored futures and the current line.
 */
package kd.wtc.wtes.business.bill;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskDesc;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.wtes.common.calreport.CalcReportConstantsEnum;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.business.core.TieException;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.engine.AbstractTieEngine;
import kd.wtc.wtes.business.core.engine.TieLine;
import kd.wtc.wtes.business.core.engine.TieParamInitExecutor;
import kd.wtc.wtes.business.core.init.InitParamRequest;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;

/**
 * description: 单据核算执行引擎(串行)
 *
 */
public class BillAccountingEngineSerialized<T extends ITieDataNode<T>> extends AbstractTieEngine<T> {

    /**
     * Volatile so that terminateRunningLines, when called from another thread, sees the line that
     * doRun most recently assigned.
     */
    private volatile TieLine<T> currentLine;         //当前拉链

    /**
     * Stays null until loadInitParams runs; kept as a field so terminateRunningInitializer can
     * cancel these tasks later.
     */
    private List<Future<Tuple<String, InitParamResult>>> initFutures;     //初始化参数Future列表

    @Override
    protected Map<String, Object> loadInitParams(List<TieParamInitializer> initialises, InitParamRequest initRequest) throws InterruptedException, TieException {
        // Each initializer becomes a Callable wrapped by TaskTracer before submission, and yields
        // a key paired with its InitParamResult.
        List<Callable<Tuple<String,InitParamResult>>> tieParamInitExecutors = initialises.stream().map(
                initializer -> TaskTracer.wrap(new TieParamInitExecutor(initializer, initRequest))
        ).collect(Collectors.toList());
        // invokeAll returns only when every task has finished, so the get calls below do not wait;
        // they either return or throw.
        initFutures = INIT_EXECUTOR_SERVICE.invokeAll(tieParamInitExecutors);
        Map<String,Object> params = new HashMap<>();
        for (Future<Tuple<String,InitParamResult>> future : initFutures) {
            // An interrupt is checked before each result is read, so a stopped run ends part way
            // through merging.
            checkInterrupt();
            Tuple<String,InitParamResult> tuple;
            try {
                tuple = future.get();
            } catch (ExecutionException e) {
                LOG.warn("[TIE] init error ", e);
                // The first failed initializer cancels all futures and aborts with its cause, and
                // any parameters merged so far are discarded.
                terminateRunningInitializer();
                throw new TieException(e.getCause(), TieEngineErrorCodes.getParamInitErr(), e.getCause().getMessage());
            }
            // Only results that carry params are stored under their key, so a later result with
            // the same key replaces an earlier one.
            if(tuple.getValue().hasParams()) {
                params.put(tuple.getKey(),tuple.getValue().getInitData());
            }
            if(tuple.getValue().hasMessage()) {
                exporter.alarm(tuple.getValue().getMessage());
            }
        }
        return params;
    }

    @Override
    protected void terminateRunningInitializer() {
        // The guard covers termination requested before loadInitParams has assigned the futures.
        if(WTCCollections.isNotEmpty(initFutures)){
            for (Future<Tuple<String, InitParamResult>> initFuture : initFutures) {
                initFuture.cancel(true);
            }
        }
    }

    @Override
    public void run() {
        TieRequest request = getTieRequest();
        // Test requests skip tracing entirely and run the base flow directly.
        if (request.isTest()) {
            super.run();
        } else {
            TaskDesc taskDesc = getTaskDesc(request);
            try (TaskTracer ignored = TaskTracer.makeTracer(taskDesc)) {
                // 创建根Span
                Span rootSpan = TaskTracer.newRootSpan();
                try {
                    super.run();
                } finally {
                    // The finally block records the outcome on the root span even when super.run
                    // throws; exceptionStr comes from the base engine.
                    if (HRStringUtils.isNotEmpty(exceptionStr)){
                        rootSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), exceptionStr);
                    }
                    // getSubTaskDispatchedTime must return a non-null value, otherwise format
                    // throws inside this finally block.
                    rootSpan.info(CalcReportConstantsEnum.SUBTASK_DISPATCHED_TIME.loadKDString(),
                            request.getSubTaskDispatchedTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    // Any state other than SUCCESS is reported as failed.
                    rootSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), this.getState() == TieState.SUCCESS ? CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() : CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
                    rootSpan.close();
                }
            }
        }
    }

    @Override
    protected void doRun() throws TieException, InterruptedException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieEngineSerialized_run");
        }
        List<AttSubject> attSubjects = getAttSubjects();
        // Subjects are handled one at a time, and an interrupt is checked before each new line is
        // built.
        for (AttSubject attSubject : attSubjects) {
            // 创建拉链Span
            try (Span lineSpan = TaskTracer.newSpan(CalcReportConstantsEnum.CALCULATE_PIPELINE.loadKDString() + "[" + attSubject.getAttPersonId() + "]")) {
                lineSpan.info(CalcReportConstantsEnum.CALCULATE_DATE_RANGER.loadKDString(), attSubject.getStartDate() + "," + attSubject.getEndDate());
                checkInterrupt();
                // The line is stored before it runs so that terminateRunningLines can stop it
                // while it is running.
                currentLine = makeLine(attSubject);
                currentLine.run();
                // The report node is added whatever the line's outcome.
                addDataPackageReportNode(currentLine);
                //通知引擎导出器核算结果
                if (currentLine.isError()) {
                    exporter.errorOneLine(attSubject);
                } else if (currentLine.isSuccess()) {
                    exporter.finishOneLine(attSubject);
                }
                if (currentLine.isError()){
                    lineSpan.error(CalcReportConstantsEnum.RESULT_FAILED_REMARK.loadKDString(), currentLine.getExceptionStr());
                }
                lineSpan.info(CalcReportConstantsEnum.CALCULATE_RESULT.loadKDString(), currentLine.getState() == TieState.SUCCESS ? CalcReportConstantsEnum.RESULT_SUCCESS.loadKDString() : CalcReportConstantsEnum.RESULT_FAILED.loadKDString());
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("TieEngineSerialized_end");
            }
        }
    }


    @Override
    protected void terminateRunningLines() {
        // The volatile field is read once, so the null check and the terminate call use the same
        // line.
        TieLine<T> currentLine = this.currentLine;
        if (currentLine != null) {
            currentLine.terminate();
        }
    }

    @Override
    protected void doRunAfter() {

    }

    @Override
    public TaskDesc getTaskDesc(TieRequest request) {
        // The task type is always "bill_cal" and the fifth argument is always 0; the other values
        // are copied from the request.
        return new TaskDesc("bill_cal",
                request.getVersion(),
                request.getTaskId(),
                request.getSubTaskId(),
                0L,
                request.getShardingIndex(),
                request.getCreateUserId());
    }

    /**
     * Returns the failure text kept by the base engine, which stays empty unless the run failed.
     */
    public String getExceptionStr() {
        return this.exceptionStr;
    }
}
