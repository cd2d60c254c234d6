/*
 * The attendance job's exporter. It keeps the run's state (line counts, each line's state and
 * error, the last calculated and the first failed date of each file) and, when the run ends,
 * moves the wtte_tie sub task to its final status: SUCCESS when every line succeeded, TERMINATED
 * when the run was stopped, FAILED otherwise.
 */
package kd.wtc.wtes.business.std.exporter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.exporter.ITieLineExporter;
import kd.wtc.wtes.business.log.TieLogFactory;
import kd.wtc.wtes.business.model.TieEngineState;
import kd.wtc.wtes.business.model.TieLineState;
import kd.wtc.wtes.business.std.AbstractTieExporter;

public class TieExporterStdImpl extends AbstractTieExporter {

    private static final Log LOG = TieLogFactory.getLog(TieExporterStdImpl.class);

    /**
     * Counts, times, ids and per-line states of the run; getEngineState hands out this same
     * object.
     */
    private final TieEngineState engineState = new TieEngineState();
    /**
     * errorOneSubject reads this map when it builds the failed line, so a person's message must be
     * pushed before that call to appear on the line.
     */
    private final Map<Long, String> personErrorMsg = new ConcurrentHashMap<>();
    /**
     * Both date maps are shared by every line exporter of the run, which fill them through
     * getLastTieDateMap and getErrorDateMap.
     */
    private final Map<AttSubject.AttFileBo, LocalDate> lastTieDateMap = new ConcurrentHashMap<>();
    private final Map<AttSubject.AttFileBo, LocalDate> errorDateMap = new ConcurrentHashMap<>();
    /**
     * Entries take the form LEVEL:message, one for each alarm of the run or of any line.
     */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public TieExporterStdImpl() {
        // Lines are added through addCacheLine and removed in updateSubErrorResult; the
        // synchronized list guards each single add or removeIf.
        engineState.setTieLineStateList(Collections.synchronizedList(new ArrayList<>()));
    }

    @Override
    protected synchronized void finishOneSubject(AttSubject attSubject) {
        engineState.setLineSuccess(engineState.getLineSuccess() + 1);
        addCacheLine(new TieLineState(attSubject.getAttPersonId(), TieState.SUCCESS.name(), null), TieState.SUCCESS);
    }

    @Override
    protected synchronized void errorOneSubject(AttSubject attSubject) {
        engineState.setLineFailed(engineState.getLineFailed() + 1);
        // The line's error text is null when no message was pushed for the person.
        addCacheLine(new TieLineState(attSubject.getAttPersonId(), TieState.ERROR.name(), personErrorMsg.get(attSubject.getAttPersonId())), TieState.ERROR);
    }

    @Override
    protected void afterStateChanged(TieState oldState, TieState newState) {
        // Every transition is recorded, final or not.
        engineState.setStatus(newState.name());
        // On RUNNING the begin time is stamped and the ids are copied from the request; without a
        // request they stay unset.
        if (newState == TieState.RUNNING) {
            engineState.setBeginTime(new Date());
            if (getTieRequestStd() != null) {
                engineState.setTaskid(getTieRequestStd().getTaskId());
                engineState.setSubTaskId(getTieRequestStd().getSubTaskId());
                engineState.setVersion(getTieRequestStd().getVersion());
                engineState.setAttPersonIds(getTieRequestStd().getAttPersonIds());
            }
            return;
        }
        if (!newState.isFinal()) {
            return;
        }
        engineState.setEndTime(new Date());
        // Example: 10 subjects with 6 succeeded and 1 failed give 3 not run.
        engineState.setLineSum(getAttSubjectMap().size());
        engineState.setLineNotRun(engineState.getLineSum() - engineState.getLineSuccess() - engineState.getLineFailed());
        // A SUCCESS state with even one failed line maps to FAILED; TERMINATED maps to TERMINATED;
        // any other final state maps to FAILED.
        WTCSubTaskStatus status = newState == TieState.SUCCESS && engineState.getLineFailed() == 0 ? WTCSubTaskStatus.SUCCESS
                : newState == TieState.TERMINATED ? WTCSubTaskStatus.TERMINATED : WTCSubTaskStatus.FAILED;
        // A test request leaves the sub task as it is; the outcome is only logged.
        if (getTieRequestStd() != null && !getTieRequestStd().isTest()) {
            WTCTaskServiceHelper.transferToSpecialStateSub(getTieRequestStd().getSubTaskId(), getTieRequestStd().getTaskId(), status, "wtte_tie");
        }
        LOG.info("TieEngine finished, subTaskId={}, state={}, {}", engineState.getSubTaskId(), newState, engineState);
    }

    @Override
    public void pushSubjectErrorMsg(Long attPersonId, String errorMsg) {
        // A later message for the same person replaces the earlier one.
        personErrorMsg.put(attPersonId, errorMsg);
    }

    @Override
    public TieEngineState getEngineState() {
        return engineState;
    }

    @Override
    public void addCacheLine(TieLineState lineState, TieState attSubjectState) {
        // The state argument is not used here; the state is carried inside the line itself.
        engineState.getTieLineStateList().add(lineState);
    }

    @Override
    public ITieLineExporter newLineExporter(AttSubject attSubject) {
        // Each line exporter shares this exporter's maps and message list.
        return new TieLineExporterStdImpl(this, attSubject);
    }

    @Override
    public Map<AttSubject.AttFileBo, LocalDate> getLastTieDateMap() {
        return lastTieDateMap;
    }

    @Override
    public Map<AttSubject.AttFileBo, LocalDate> getErrorDateMap() {
        return errorDateMap;
    }

    @Override
    public void updateSubErrorResult(Set<Long> attPersonIds, String errorMsg) {
        // A null set changes nothing.
        if (attPersonIds == null) {
            return;
        }
        for (Long attPersonId : attPersonIds) {
            // The message is stored even for a person with no subject, but only persons found in
            // the subject map have their counts and lines changed.
            personErrorMsg.put(attPersonId, errorMsg);
            AttSubject attSubject = getAttSubjectMap().get(attPersonId);
            if (attSubject != null) {
                // Dropping every cached line of the person before errorOneSubject leaves the
                // person with a single ERROR line carrying the new message; e.g. 5 succeeded and 0
                // failed become 4 and 1.
                engineState.getTieLineStateList().removeIf(line -> line.getAttPersonId() == attPersonId);
                engineState.setLineSuccess(engineState.getLineSuccess() - 1);
                errorOneSubject(attSubject);
            }
        }
    }

    @Override
    public void alarm(TieMsgLevel msgLevel, String msg) {
        // Only ERROR alarms set the engine message, so a later error replaces an earlier one
        // there.
        messages.add(msgLevel + ":" + msg);
        if (msgLevel == TieMsgLevel.ERROR) {
            engineState.setMessage(msg);
        }
    }

    /**
     * Both getters return the live collections, not copies.
     */
    public List<String> getMessages() {
        return messages;
    }

    public Map<Long, String> getPersonErrorMsg() {
        return personErrorMsg;
    }
}
