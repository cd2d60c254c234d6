/*
 * A request to calculate leave bills in a batch for quota: the bills (none = every approved bill of
 * the files), the files (attendance file bo id -> person id), the date window, the attendance plan,
 * the run's init parameters (may be null) and whether calculation logs are written. The fluent
 * setters return the request itself.
 */
package kd.wtc.wtes.business.model.quotacal.va;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * description: 额度批量核算单据请求
 */
public class QuotaCalBatchReq implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> billIds = Collections.emptyList();

    private boolean loggingProcess;

    private Map<Long, Long> personInfos = Collections.emptyMap();

    private LocalDate startDate;

    private LocalDate endDate;

    private long tiePlanId;

    private transient Map<String, Object> initParams;

    public List<Long> getBillIds() {
        return billIds;
    }

    public QuotaCalBatchReq setBillIds(List<Long> billIds) {
        this.billIds = billIds == null ? Collections.emptyList() : billIds;
        return this;
    }

    public boolean isLoggingProcess() {
        return loggingProcess;
    }

    public QuotaCalBatchReq setLoggingProcess(boolean loggingProcess) {
        this.loggingProcess = loggingProcess;
        return this;
    }

    /** Attendance file bo id -> person id. */
    public Map<Long, Long> getPersonInfos() {
        return personInfos;
    }

    public QuotaCalBatchReq setPersonInfos(Map<Long, Long> personInfos) {
        this.personInfos = personInfos == null ? Collections.emptyMap() : personInfos;
        return this;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public QuotaCalBatchReq setStartDate(LocalDate startDate) {
        this.startDate = startDate;
        return this;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public QuotaCalBatchReq setEndDate(LocalDate endDate) {
        this.endDate = endDate;
        return this;
    }

    public long getTiePlanId() {
        return tiePlanId;
    }

    public void setTiePlanId(long tiePlanId) {
        this.tiePlanId = tiePlanId;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    @Override
    public String toString() {
        return "QuotaCalBatchReq{billIds=" + billIds + ", personInfos=" + personInfos + ", " + startDate + ".."
                + endDate + ", tiePlanId=" + tiePlanId + ", loggingProcess=" + loggingProcess + '}';
    }
}
