/*
 * Checks a quota calculation request, moves its sub-task record from a runnable state to RUNNING,
 * and only then hands the request to the engine support class. The support class either queues the
 * request on a pool or runs it on the caller's thread. The sub-task status loaded from the
 * "wtte_qttie" store decides the path: NEW or DISPATCHED goes ahead, TERMINATED is written back
 * and dropped, and any other status is rejected. Termination calls go straight to the support
 * class, which cancels pooled work by task and sub-task id.
 */
package kd.wtc.wtes.business.quota.engine;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.common.lang.WTCBizException;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.quota.std.QuotaRequestStd;
import kd.wtc.wtes.common.util.Assert;

public class QuotaEngineServiceImpl implements QuotaEngineService {
    private static final Log LOG = LogFactory.getLog(QuotaEngineServiceImpl.class);

    /**
     * True only for TERMINATED; submitRequest quietly ends a sub-task in this state instead of
     * rejecting it.
     */
    public boolean isTerminate(WTCSubTaskStatus subTaskStatus) {
        return subTaskStatus == WTCSubTaskStatus.TERMINATED;
    }

    /**
     * NEW and DISPATCHED are the only states from which a request may start; RUNNING, for
     * instance, falls to the error branch in submitRequest.
     */
    private boolean isRunnable(WTCSubTaskStatus subTaskStatus) {
        return subTaskStatus == WTCSubTaskStatus.NEW || subTaskStatus == WTCSubTaskStatus.DISPATCHED;
    }

    @Override
    public void submitQuotaRequest(QuotaRequestStd request) {
        submitRequest(request, false);
    }

    @Override
    public void terminateEngineBySubTaskId(long taskId, long subTaskId) {
        QuotaEngineServiceSupport.terminate(taskId, subTaskId);
    }

    @Override
    public void terminateEnginesByTaskId(long taskId) {
        QuotaEngineServiceSupport.terminate(taskId);
    }

    @Override
    public void submitSyncQuotaRequest(QuotaRequestStd request) {
        // Same checks as the asynchronous path, but the engine runs on the calling thread, so this
        // returns only after the run ends and terminateEngineBySubTaskId finds nothing to cancel.
        submitRequest(request, true);
    }


    private void submitRequest(QuotaRequestStd request, boolean syncFlag) {
        Assert.nonNull(request.getEndDate(), "tieRequest.getEndDate");
        // A null or empty subject collection is refused before any sub-task lookup.
        Assert.isTrue(WTCCollections.isNotEmpty(request.getAttPlainSubjects()), "attPlainSubjects could not be null or empty");
        Assert.nonNull(request.getVersion(), "tieRequest.getVersion");
        // The sub-task is looked up by sub-task id, and its stored status, not anything in the
        // request, decides whether work may begin.
        WTCCalSubTaskEntity wtcCalSubTaskEntity = WTCTaskServiceHelper.loadSubTaskById(
                "wtte_qttie", request.getSubTaskId());
        if (wtcCalSubTaskEntity == null) {
            throw new WTCBizException("Task could not found:" + request.getTaskId());
        }
        WTCSubTaskStatus subTaskStatus = wtcCalSubTaskEntity.getSubTaskStatus();
        if (LOG.isDebugEnabled()) {
            LOG.debug("QuotaEngine main task status={}, traceId={},version={}",
                    subTaskStatus, RequestContext.get().getTraceId(), request.getVersion());
        }
        if (isRunnable(subTaskStatus)) {
            // The record is moved to RUNNING before submission, so it already shows RUNNING when
            // the engine starts; if the helper reports failure, nothing is submitted and the call
            // returns without error.
            boolean transSucceed = WTCTaskServiceHelper.transferToSpecialStateSub(
                    request.getSubTaskId(), request.getTaskId(), WTCSubTaskStatus.RUNNING,
                    "wtte_qttie");
            if (transSucceed) {
                if(syncFlag){
                    QuotaEngineServiceSupport.submitSync(QuotaEngineConfigImpl.DEFAULT, request);
                }else {
                    QuotaEngineServiceSupport.submit(QuotaEngineConfigImpl.DEFAULT, request);
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("QuotaEngine submit task, subTaskId={}, traceId={},version={}",
                            request.getSubTaskId(), RequestContext.get().getTraceId(), request.getVersion());
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("QuotaEngine set sub task to RUNNING state failed, state={},subTaskId={}, traceId={},version={}",
                            wtcCalSubTaskEntity.getSubTaskStatus(), request.getSubTaskId(), RequestContext.get().getTraceId(), request.getVersion());
                }
            }
        } else {
            if (isTerminate(subTaskStatus)) {
                // A TERMINATED sub-task is written back as TERMINATED, and the request is dropped
                // without running or throwing.
                WTCTaskServiceHelper.transferToSpecialStateSub(
                        request.getSubTaskId(), request.getTaskId(), WTCSubTaskStatus.TERMINATED,
                        "wtte_qttie");
                return;
            }
            // Every other status, such as RUNNING, makes the submission fail with this exception.
            throw new WTCBizException("Task status illegal:" + subTaskStatus);
        }
    }
}
