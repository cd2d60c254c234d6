/*
 * Receives what an engine run produces: its state changes, each line's end, messages and the
 * persons whose results could not be stored.
 */
package kd.wtc.wtes.business.core.exporter;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;

public interface ITieExporter {

    void finishOneLine(AttSubject attSubject);

    void errorOneLine(AttSubject attSubject);

    /**
     * Gets both the previous and the new engine state, so an implementation can react to
     * particular transitions rather than only to the current state.
     */
    void stateChanged(TieState oldState, TieState newState);

    void setAttSubjects(List<AttSubject> attSubjects);

    void setInitMap(Map<String, Object> initParams);

    void setTieRequest(TieRequest request);

    /**
     * Called with the subject of one line; the returned line exporter is where that line's dates
     * and messages are reported.
     */
    ITieLineExporter newLineExporter(AttSubject attSubject);

    Map<AttSubject.AttFileBo, LocalDate> getLastTieDateMap();

    Map<AttSubject.AttFileBo, LocalDate> getErrorDateMap();

    /**
     * Every person id in the set is given the same single error message.
     */
    void updateSubErrorResult(Set<Long> attPersonIds, String errorMsg);

    void alarm(TieMsgLevel msgLevel, String msg);

    /**
     * Unpacks the level and text of the message and forwards them to the two-argument alarm, so
     * implementations only write that form; a null message throws NullPointerException here.
     */
    default void alarm(TieMessage message) {
        alarm(message.getMsgLevel(), message.getMsg());
    }
}
