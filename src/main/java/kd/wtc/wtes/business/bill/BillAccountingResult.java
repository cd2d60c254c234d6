/*
 * What a bill accounting run gives back: the run's init data, the accounted bills by bill id, the
 * error of each attendance file (file BoId -> message) and the subjects that were really computed.
 */
package kd.wtc.wtes.business.bill;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.deduction.BillApply;

public class BillAccountingResult {

    private final Map<String, Object> initParams;
    private final Map<Long, BillApply> billApplyResMap;
    private Map<Long, String> errorMsgMap = Collections.emptyMap();
    private List<AttSubject> realRange = Collections.emptyList();

    public BillAccountingResult(Map<String, Object> initParams, Map<Long, BillApply> billApplyResMap) {
        this.initParams = initParams;
        this.billApplyResMap = billApplyResMap;
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public Map<Long, BillApply> getBillApplyResMap() {
        return billApplyResMap;
    }

    public Map<Long, String> getErrorMsgMap() {
        return errorMsgMap;
    }

    public void setErrorMsgMap(Map<Long, String> errorMsgMap) {
        this.errorMsgMap = errorMsgMap;
    }

    public List<AttSubject> getRealRange() {
        return realRange;
    }

    public void setRealRange(List<AttSubject> realRange) {
        this.realRange = realRange;
    }
}
