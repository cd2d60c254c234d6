/*
 * Entry point for starting and stopping tie engine runs. Submitting first asserts the required
 * request fields, then loads the sub task of type wtte_tie and acts on its status. A NEW or
 * DISPATCHED task is moved to RUNNING and only then handed to TieEngineServiceSupport, either on
 * the pool or in the calling thread. A TERMINATED task is written back as terminated without
 * running, and any other status is rejected with an exception. Termination requests go straight to
 * TieEngineServiceSupport, which cancels pooled runs.
 */
package kd.wtc.wtes.business.engine;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.common.lang.WTCBizException;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.std.TieRequestStd;
import kd.wtc.wtes.common.util.Assert;

public class TieEngineServiceImpl implements TieEngineService {

    private static final Log LOG = LogFactory.getLog(TieEngineServiceImpl.class);

    public boolean isTerminate(WTCSubTaskStatus subTaskStatus) {
        return subTaskStatus == WTCSubTaskStatus.TERMINATED;
    }

    private boolean isRunnable(WTCSubTaskStatus subTaskStatus) {
        // Only these two states may start an engine run.
        return (subTaskStatus == WTCSubTaskStatus.NEW
                || subTaskStatus == WTCSubTaskStatus.DISPATCHED);
    }

    @Override
    public void submitTieRequest(TieRequestStd request) {
        submitRequest(request, false);
    }

    @Override
    public void terminateEngineBySubTaskId(long taskId, long subTaskId) {
        TieEngineServiceSupport.terminate(taskId, subTaskId);
    }

    @Override
    public void terminateEnginesByTaskId(long taskId) {
        TieEngineServiceSupport.terminate(taskId);
    }

    /**
     * 作为SubmitTieRequest的补充，TieEngine不另开线程池处理，在当前线程直接进行处理
     * @param request
     */
    @Override
    public void submitSyncTieRequest(TieRequestStd request) {
        // Runs the whole engine in the caller's thread and returns when it finishes; such runs are
        // not tracked for cancellation.
        submitRequest(request, true);
    }

    /**
     * 提交TieRequest，syncFlag为true时在当前线程同步执行，否则提交到线程池异步处理
     *
     * @param request
     */
    private void submitRequest(TieRequestStd request, boolean syncFlag) {
        // End date, version and a non-empty subject list are checked before any task lookup, so a
        // bad request never touches task state.
        Assert.nonNull(request.getEndDate(), "tieRequest.getEndDate");
        Assert.isTrue(WTCCollections.isNotEmpty(request.getAttPlainSubjects()), "attPlainSubjects could not be null or empty");
        Assert.nonNull(request.getVersion(), "tieRequest.getVersion");
        // A missing sub task is a hard failure.
        WTCCalSubTaskEntity wtcCalSubTaskEntity = WTCTaskServiceHelper.loadSubTaskById("wtte_tie",
                request.getSubTaskId());
        if (wtcCalSubTaskEntity == null) {
            throw new WTCBizException("Task could not found:" + request.getTaskId());
        }
        WTCSubTaskStatus subTaskStatus = wtcCalSubTaskEntity.getSubTaskStatus();
        LOG.info("TieEngine main task status={}, traceId={},version={}", subTaskStatus, RequestContext.get().getTraceId(), request.getVersion());
        if (isRunnable(subTaskStatus)) {
            // The engine runs only if the move to RUNNING reports success; on failure the method
            // logs and returns without submitting anything.
            boolean transSucceed = WTCTaskServiceHelper.transferToSpecialStateSub(request.getSubTaskId(),
                    request.getTaskId(), WTCSubTaskStatus.RUNNING, "wtte_tie");
            if (transSucceed) {
                // The asynchronous path returns as soon as the engine is queued; the synchronous
                // path blocks until the engine completes.
                if (syncFlag) {
                    TieEngineServiceSupport.submitSync(TieEngineConfigs.DEFAULT, request);
                }else {
                    TieEngineServiceSupport.submit(TieEngineConfigs.DEFAULT, request);
                }
                LOG.info("TieEngine submit task, subTaskId={}, traceId={},version={}", request.getSubTaskId(), RequestContext.get().getTraceId(), request.getVersion());
            } else {
                LOG.info("TieEngine set sub task to RUNNING state failed, state={},subTaskId={}, traceId={},version={}", wtcCalSubTaskEntity.getSubTaskStatus(), request.getSubTaskId(), RequestContext.get().getTraceId(), request.getVersion());
            }

        } else if (isTerminate(subTaskStatus)) {
            // A terminated sub task is written as TERMINATED again and the request is dropped
            // silently.
            WTCTaskServiceHelper.transferToSpecialStateSub(request.getSubTaskId(), request.getTaskId(),
                    WTCSubTaskStatus.TERMINATED, "wtte_tie");
            return;
        } else {
            // Every other status, including RUNNING, is rejected.
            throw new WTCBizException("Task status illegal:" + subTaskStatus);
        }
    }

}
