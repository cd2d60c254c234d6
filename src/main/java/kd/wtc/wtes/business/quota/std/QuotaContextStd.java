/*
 * What a quota step sees of the chain it runs in: the request, the run's init data, the shared
 * variables (engine, line and chain scope), the person's subject and the file range of the chain,
 * the quota type, the cycle period with its detail logic key, and the chain date (the last day of
 * the period inside the file range).
 */
package kd.wtc.wtes.business.quota.std;

import java.time.LocalDate;
import java.util.Map;

import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtes.business.core.VScope;
import kd.wtc.wtes.business.core.chain.TieVariable;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.service.QuotaRequest;
import kd.wtc.wtes.common.lang.WtesException;
import kd.wtc.wtp.business.cumulate.trading.model.DetailLogicKey;

public class QuotaContextStd {

    private final QuotaRequest request;
    private final Map<String, Object> initParams;
    private final TieVariable variables;
    private final AttSubjectEntry attSubjectEntry;
    private final long quotaTypeId;
    private final CircleRestVo circleRestVo;
    private final DetailLogicKey curDetailLogicKey;
    private final LocalDate chainDate;

    public QuotaContextStd(QuotaRequest request, Map<String, Object> initParams, TieVariable variables,
                           AttPersonRange attSubject, AttFileInfo attFileInfo, long quotaTypeId,
                           CircleRestVo circleRestVo, LocalDate chainDate) {
        this.request = request;
        this.initParams = initParams;
        this.variables = variables;
        this.attSubjectEntry = new AttSubjectEntry(attSubject, attFileInfo);
        this.quotaTypeId = quotaTypeId;
        this.circleRestVo = circleRestVo;
        this.curDetailLogicKey = new DetailLogicKey(attFileInfo.getAttFileBaseBoId(), quotaTypeId,
                circleRestVo.getCycSetId(), circleRestVo.getIndex());
        this.chainDate = chainDate;
    }

    public QuotaRequest getRequest() {
        return request;
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public Object getInitParam(String key) {
        return initParams.get(key);
    }

    /** The init data under the key; a run without it is an error. */
    public <T> T getInitParamMust(String key, Class<T> type) {
        Object value = initParams.get(key);
        if (value == null) {
            throw new WtesException("Quota init data " + key + " is missing");
        }
        return type.cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getVariable(String key, VScope scope) {
        return (T) variables.getVariable(key, scope);
    }

    public void setVariable(String key, Object value, VScope scope) {
        variables.setVariable(key, value, scope);
    }

    public boolean containsVariable(String key, VScope scope) {
        return variables.getVariable(key, scope) != null;
    }

    public AttSubjectEntry getAttSubjectEntry() {
        return attSubjectEntry;
    }

    public long getAttPersonId() {
        return attSubjectEntry.getAttSubject().getPersonId();
    }

    public long getQuotaTypeId() {
        return quotaTypeId;
    }

    public CircleRestVo getCircleRestVo() {
        return circleRestVo;
    }

    public DetailLogicKey getCurDetailLogicKey() {
        return curDetailLogicKey;
    }

    public LocalDate getChainDate() {
        return chainDate;
    }

    /**
     * The person's subject with the file range the chain runs on.
     */
    public static class AttSubjectEntry {

        private final AttPersonRange attSubject;
        private final AttFileInfo currentChainAttFileInfo;

        public AttSubjectEntry(AttPersonRange attSubject, AttFileInfo currentChainAttFileInfo) {
            this.attSubject = attSubject;
            this.currentChainAttFileInfo = currentChainAttFileInfo;
        }

        public AttPersonRange getAttSubject() {
            return attSubject;
        }

        public AttFileInfo getCurrentChainAttFileInfo() {
            return currentChainAttFileInfo;
        }

        @Override
        public String toString() {
            return "AttSubjectEntry{person=" + attSubject.getPersonId() + ", " + currentChainAttFileInfo + '}';
        }
    }
}
