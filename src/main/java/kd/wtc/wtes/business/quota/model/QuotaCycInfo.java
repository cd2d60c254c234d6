/*
 * The cycle periods one attendance file BoId runs for one quota type: the cycle set, its periods
 * in time order (each linked to the one before), and whether they could be made; a failure
 * carries its reason.
 */
package kd.wtc.wtes.business.quota.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.model.CircleRestVo;

public class QuotaCycInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long cycSetId;
    private final List<CircleRestVo> restVos;
    private final boolean successFlag;
    private final String message;

    private QuotaCycInfo(long cycSetId, List<CircleRestVo> restVos, boolean successFlag, String message) {
        this.cycSetId = cycSetId;
        this.restVos = restVos;
        this.successFlag = successFlag;
        this.message = message;
    }

    public static QuotaCycInfo success(long cycSetId, List<CircleRestVo> restVos) {
        return new QuotaCycInfo(cycSetId, restVos == null ? Collections.emptyList() : restVos, true, null);
    }

    public static QuotaCycInfo fail(long cycSetId, String message) {
        return new QuotaCycInfo(cycSetId, Collections.emptyList(), false, message);
    }

    public List<CircleRestVo> getRestVos() {
        return restVos;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QuotaCycInfo{cycSet=" + cycSetId + ", success=" + successFlag + ", periods=" + restVos.size()
                + (message == null ? "" : ", " + message) + '}';
    }
}
