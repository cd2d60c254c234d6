/*
 * Receives what a quota engine run produces: the request it belongs to, its state changes, the
 * subjects, each line's end and the messages. The engine hands it the init data only when it asks
 * for them before a failed line.
 */
package kd.wtc.wtes.business.quota.service;

import java.util.List;
import java.util.Map;

import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.QuotaMsgLevel;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.std.QuotaMessageStd;
import kd.wtc.wtes.business.quota.std.QuotaRequestStd;

public interface IQuotaExporter {

    void setQuotaRequest(QuotaRequestStd request);

    void setAttSubjects(List<AttPersonRange> attSubjects);

    void stateChanged(QuotaState oldState, QuotaState newState);

    void finishOneLine(AttPersonRange attSubject);

    void errorOneLine(AttPersonRange attSubject);

    /** Whether the engine should hand over the init data before reporting a failed line. */
    boolean loadInitParamsBeforeErrorOnLine();

    void setInitParams(Map<String, Object> initParams);

    void alarm(QuotaMsgLevel msgLevel, String msg);

    default void alarm(QuotaMessageStd message) {
        alarm(message.getMsgLevel(), message.getMsg());
    }
}
