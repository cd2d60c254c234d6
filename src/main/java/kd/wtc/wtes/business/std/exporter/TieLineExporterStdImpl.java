/*
 * The attendance job's exporter of one line: each finished date moves its file's last calculated
 * date on, the first failed date of a file is kept, and error messages go to the run's exporter
 * under the person.
 */
package kd.wtc.wtes.business.std.exporter;

import java.time.LocalDate;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.exporter.ITieLineExporter;
import kd.wtc.wtes.common.lang.WtesException;

public class TieLineExporterStdImpl implements ITieLineExporter {

    /**
     * The run's exporter, which holds the maps and message list all lines share.
     */
    private final TieExporterStdImpl tieExporter;
    private final AttSubject attSubject;

    public TieLineExporterStdImpl(TieExporterStdImpl tieExporter, AttSubject attSubject) {
        this.tieExporter = tieExporter;
        this.attSubject = attSubject;
    }

    @Override
    public Map<AttSubject.AttFileBo, LocalDate> getLastTieDateMap() {
        return tieExporter.getLastTieDateMap();
    }

    @Override
    public void alarm(TieMsgLevel msgLevel, String msg) {
        // The run log gets the message prefixed with the person id, while the person's error keeps
        // the bare text; e.g. person 42 with "no shift" logs "ERROR:42:no shift" and stores "no
        // shift".
        tieExporter.alarm(msgLevel, attSubject.getAttPersonId() + ":" + msg);
        if (msgLevel == TieMsgLevel.ERROR) {
            tieExporter.pushSubjectErrorMsg(attSubject.getAttPersonId(), msg);
        }
    }

    @Override
    public void alarm(TieMessage message) {
        // Every overload ends in alarm(level, msg), so the prefixing and error recording above
        // apply to each.
        alarm(message.getMsgLevel(), message.getMsg());
    }

    @Override
    public void alarm(TieMsgLevel msgLevel, ErrorCode errorCode, Object... args) {
        alarm(msgLevel, WtesException.format(errorCode, args));
    }

    @Override
    public void alarm(TieMsgLevel msgLevel, String errorNumber, String errorMsg) {
        // Number and message are joined with one space.
        alarm(msgLevel, errorNumber + " " + errorMsg);
    }

    @Override
    public void stateChanged(TieState oldState, TieState newState) {
    }

    @Override
    public void errorOneChain(AttSubject.AttSubjectEntry attSubjectEntry) {
        AttSubject.AttFileBo fileBo = fileBoOf(attSubjectEntry);
        if (fileBo != null) {
            // putIfAbsent keeps the first failed date reported for the file, not necessarily the
            // earliest one.
            tieExporter.getErrorDateMap().putIfAbsent(fileBo, attSubjectEntry.getCurrentDate());
        }
    }

    @Override
    public void finishOneChain(AttSubject.AttSubjectEntry attSubjectEntry) {
        AttSubject.AttFileBo fileBo = fileBoOf(attSubjectEntry);
        if (fileBo != null) {
            // Merging keeps the later date: a file at the 5th that then finishes the 3rd stays at
            // the 5th.
            tieExporter.getLastTieDateMap().merge(fileBo, attSubjectEntry.getCurrentDate(), (a, b) -> a.isAfter(b) ? a : b);
        }
    }

    /**
     * Finds the subject's file by BoId; null means the entry is not one of this subject's files,
     * and the callers then record nothing.
     */
    private AttSubject.AttFileBo fileBoOf(AttSubject.AttSubjectEntry entry) {
        for (AttSubject.AttFileBo fileBo : attSubject.getAttFileBos()) {
            if (fileBo.getAttFileBoid() == entry.getAttFileBoid()) {
                return fileBo;
            }
        }
        return null;
    }
}
