/*
 * The quota job's exporter. It keeps the run's state (the subjects, which persons finished or
 * failed, the messages) and, when the run ends, moves the wtte_qttie sub task to its final status:
 * SUCCESS when every line succeeded, TERMINATED when the run was stopped, FAILED otherwise (a test
 * request leaves the sub task as it is).
 */
package kd.wtc.wtes.business.quota.std;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.QuotaMsgLevel;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.service.IQuotaExporter;

/**
 * finishOneLine, errorOneLine and alarm write only to concurrent collections, so they may be
 * called from several threads at once; state is volatile, so a state written by one thread is
 * visible to reads from others.
 */
public class QuotaExporterStdImpl implements IQuotaExporter {

    private static final Log LOG = LogFactory.getLog(QuotaExporterStdImpl.class);

    private QuotaRequestStd request;
    /**
     * Starts as an empty list so the final log line can call size() even when setAttSubjects was
     * never called.
     */
    private List<AttPersonRange> attSubjects = Collections.emptyList();
    private final Set<Long> successPersonIds = ConcurrentHashMap.newKeySet();
    private final Set<Long> errorPersonIds = ConcurrentHashMap.newKeySet();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Written on every transition by stateChanged, not only on final states.
     */
    private volatile QuotaState state = QuotaState.NOT_RUN;
    private Map<String, Object> initParams;

    @Override
    public void setQuotaRequest(QuotaRequestStd request) {
        this.request = request;
    }

    @Override
    public void setAttSubjects(List<AttPersonRange> attSubjects) {
        this.attSubjects = attSubjects;
    }

    @Override
    public void stateChanged(QuotaState oldState, QuotaState newState) {
        // The state is recorded before the final-state check; a non-final transition stops right
        // after this.
        this.state = newState;
        if (!newState.isFinal()) {
            return;
        }
        // A person in errorPersonIds turns a SUCCESS run into FAILED: SUCCESS with errors {42}
        // gives FAILED, TERMINATED gives TERMINATED whatever the errors, and any other final state
        // gives FAILED.
        WTCSubTaskStatus status = newState == QuotaState.SUCCESS && errorPersonIds.isEmpty() ? WTCSubTaskStatus.SUCCESS
                : newState == QuotaState.TERMINATED ? WTCSubTaskStatus.TERMINATED : WTCSubTaskStatus.FAILED;
        // With no request, or with a test request, the sub task status is not moved, but the
        // finish line is still logged.
        if (request != null && !request.isTest()) {
            WTCTaskServiceHelper.transferToSpecialStateSub(request.getSubTaskId(), request.getTaskId(), status, "wtte_qttie");
        }
        // Logs the person-id sets themselves, not their sizes.
        LOG.info("QuotaEngine finished, subTaskId={}, state={}, lines={}, success={}, failed={}",
                request == null ? null : request.getSubTaskId(), newState, attSubjects.size(), successPersonIds, errorPersonIds);
    }

    @Override
    public void finishOneLine(AttPersonRange attSubject) {
        // A set, so a person reported twice counts once; the same person may sit in both sets, and
        // any entry in the error set decides the final status.
        successPersonIds.add(attSubject.getPersonId());
    }

    @Override
    public void errorOneLine(AttPersonRange attSubject) {
        errorPersonIds.add(attSubject.getPersonId());
    }

    @Override
    public boolean loadInitParamsBeforeErrorOnLine() {
        return false;
    }

    @Override
    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    @Override
    public void alarm(QuotaMsgLevel msgLevel, String msg) {
        // Stored as "LEVEL:text", the same form as QuotaMessageStd.toString; ERROR messages are
        // logged at warn level, all others at info.
        messages.add(msgLevel + ":" + msg);
        if (msgLevel == QuotaMsgLevel.ERROR) {
            LOG.warn("QuotaEngine {}: {}", msgLevel, msg);
        } else {
            LOG.info("QuotaEngine {}: {}", msgLevel, msg);
        }
    }

    /**
     * Returns the live synchronized list, not a copy; iterating it while lines still report needs
     * a lock on the list itself.
     */
    public List<String> getMessages() {
        return messages;
    }
}
