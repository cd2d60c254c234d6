/*
 * Acts as the per-subject exporter handed out by BillAccountingExporterStdImpl. Every alarm
 * overload forwards only ERROR-level text to the parent, keyed by the subject's person id. Each
 * finished chain reports its file id and date to the parent, which keeps the latest success date
 * per file.
 */
package kd.wtc.wtes.business.bill;

import java.time.LocalDate;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.exporter.ITieLineExporter;
import kd.wtc.wtes.business.std.AbstractTieExporter;
import kd.wtc.wtes.common.lang.WtesException;

/**
 * description: 单据核算档案导出器
 *
 */
public class BillAccountingLineExporterStdImpl implements ITieLineExporter {

    private final AttSubject attSubject;
    private AbstractTieExporter tieExporter;

    public BillAccountingLineExporterStdImpl(AbstractTieExporter tieExporter,AttSubject attSubject){
        this.tieExporter = tieExporter;
        this.attSubject = attSubject;
    }

    private final StringBuilder stringBuilder = new StringBuilder();

    @Override
    public Map<AttSubject.AttFileBo, LocalDate> getLastTieDateMap() {
        return null;
    }


    @Override
    public void alarm(TieMsgLevel msgLevel, String msg) {
        // Messages at any level other than ERROR are ignored, and the same rule applies in every
        // alarm overload.
        if (TieMsgLevel.ERROR == msgLevel) {
            dealError(msg);
        }
    }


    private void dealError(String msg) {
        // The parent overwrites earlier messages, so only the most recent error per person
        // survives.
        tieExporter.pushSubjectErrorMsg(attSubject.getAttPersonId(),msg);
    }

    @Override
    public void stateChanged(TieState oldState, TieState newState) {

    }

    @Override
    public void errorOneChain(AttSubject.AttSubjectEntry attSubjectEntry) {

    }

    /**
     * The parent is cast to BillAccountingExporterStdImpl, so any other AbstractTieExporter passed
     * to the constructor throws ClassCastException here.
     */
    @Override
    public void finishOneChain(AttSubject.AttSubjectEntry attSubjectEntry) {
        ((BillAccountingExporterStdImpl)tieExporter).pushAttFileBoIdSuccessDate(attSubjectEntry.getAttFileBoid(),attSubjectEntry.getCurrentDate());
    }


    @Override
    public void alarm(TieMessage message) {
        if (TieMsgLevel.ERROR == message.getMsgLevel()) {
            dealError(message.getMsg());
        }
    }

    @Override
    public void alarm(TieMsgLevel msgLevel, ErrorCode errorCode, Object... args) {
        if (TieMsgLevel.ERROR == msgLevel) {
            // The text forwarded is the error code's message filled from args, as exceptions fill it.
            dealError(WtesException.format(errorCode, args));
        }
    }

    @Override
    public void alarm(TieMsgLevel msgLevel, String errorNumber, String errorMsg) {
        if (TieMsgLevel.ERROR == msgLevel) {
            dealError(errorMsg);
        }
    }

}
