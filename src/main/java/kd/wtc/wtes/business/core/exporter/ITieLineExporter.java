/*
 * Receives what one line (one person) produces: each date's end and its messages.
 */
package kd.wtc.wtes.business.core.exporter;

import java.time.LocalDate;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieState;

public interface ITieLineExporter {

    Map<AttSubject.AttFileBo, LocalDate> getLastTieDateMap();

    void alarm(TieMsgLevel msgLevel, String msg);

    /**
     * Unlike ITieExporter, no default is given here, so each implementation supplies the
     * TieMessage form itself.
     */
    void alarm(TieMessage message);

    /**
     * Takes an ErrorCode with varargs arguments, while the next overload takes an error number and
     * text as two separate strings.
     */
    void alarm(TieMsgLevel msgLevel, ErrorCode errorCode, Object... args);

    void alarm(TieMsgLevel msgLevel, String errorNumber, String errorMsg);

    void stateChanged(TieState oldState, TieState newState);

    /**
     * Called per subject entry (one chain), with errorOneChain for a failed chain and
     * finishOneChain for a completed one.
     */
    void errorOneChain(AttSubject.AttSubjectEntry attSubjectEntry);

    void finishOneChain(AttSubject.AttSubjectEntry attSubjectEntry);
}
