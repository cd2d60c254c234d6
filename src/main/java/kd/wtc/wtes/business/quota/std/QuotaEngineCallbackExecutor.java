/*
 * Runs the follow-up work after a quota engine finishes one sub task: unless the run ended in
 * ERROR, each registered callback is called in order (in its own span; a failing callback is
 * logged and the next one still runs). Then, whatever the state, the sub task's wtte_qttie
 * concurrency-control record is deleted so the sub task is released.
 */
package kd.wtc.wtes.business.quota.std;

import java.util.Collections;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.report.TieReportKDStrings;
import kd.wtc.wtbs.business.task.concurrencyctrl.TaskConcurrencyCtrlHelper;
import kd.wtc.wtbs.business.task.enums.TaskCategoryEnum;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.engine.QuotaEngineCallbackEvent;
import kd.wtc.wtes.business.quota.engine.QuotaEngineCompletedCallback;

public class QuotaEngineCallbackExecutor implements QuotaEngineCompletedCallback {

    private static final Log LOG = LogFactory.getLog(QuotaEngineCallbackExecutor.class);

    private final List<QuotaEngineCompletedCallback> callbackList;

    public QuotaEngineCallbackExecutor(List<QuotaEngineCompletedCallback> callbackList) {
        this.callbackList = callbackList;
    }

    @Override
    public void completedCallback(QuotaEngineCallbackEvent callbackEvent) {
        if (callbackEvent.getState() != QuotaState.ERROR && WTCCollections.isNotEmpty(callbackList)) {
            try (Span callbackSpan = TaskTracer.newSpan(TieReportKDStrings.ENGINE_CALLBACK.loadKDString())) {
                for (QuotaEngineCompletedCallback callback : callbackList) {
                    String callbackTag = callback.getClass().getName();
                    try (Span callbackTagSpan = TaskTracer.newSpan(callbackTag)) {
                        callback.completedCallback(callbackEvent);
                    } catch (Exception ex) {
                        LOG.warn("QuotaEngine callback[{}] error", callbackTag, ex);
                    }
                }
            }
        }
        TaskConcurrencyCtrlHelper.getInstance().deleteBySubTaskIds(TaskCategoryEnum.WTTE_QTTIE.getCode(),
                Collections.singletonList(callbackEvent.getSubTaskId()));
    }
}
