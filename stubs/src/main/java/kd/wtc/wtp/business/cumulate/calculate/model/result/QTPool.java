/* Stand-in for the sibling quota module's QTPool: the stored quota detail lines of one attendance file bo and quota type. */
package kd.wtc.wtp.business.cumulate.calculate.model.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

public class QTPool implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long qtTypeId;
    private final long attFileBoId;
    private final List<QTLineDetail> lineDetailList = new ArrayList<>();

    public QTPool(long qtTypeId, long attFileBoId) {
        this.qtTypeId = qtTypeId;
        this.attFileBoId = attFileBoId;
    }

    public long getQtTypeId() {
        return qtTypeId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    /** The pool's own (mutable) list. */
    public List<QTLineDetail> getLineDetailList() {
        return lineDetailList;
    }

    @Override
    public String toString() {
        return "QTPool{qtTypeId=" + qtTypeId + ", attFileBoId=" + attFileBoId + ", lines=" + lineDetailList + '}';
    }
}
