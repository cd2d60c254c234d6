/*
 * One version of an overtime deduction setting. subType: "A" nothing is compensated, "B" a fixed
 * fixTimes hours is deducted, "C" the shift's break is deducted as selectSub says ("1" desTimes
 * hours when the overtime crosses the break, "2" the break time itself, "4" the break inside the
 * overtime bill), "D" deductHours once the overtime reaches satisfyHours, "E" the time inside the
 * day windows. A row holds subtype, fixtimes, selectsub, destimes, deductentry (satisfyhours,
 * deducthours) and periodentry (begintime, endtime) besides the time-sequence fields.
 */
package kd.wtc.wtes.business.model.rlotcal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

public class OtSubConfig extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private final String subType;
    private final BigDecimal fixTimes;
    private final String selectSub;
    private final BigDecimal desTimes;
    private final List<OtDeductSubTimeItem> otDeductSubTimeItemList = new ArrayList<>(2);
    private final List<OtSubTimeItem> otSubTimeItemList = new ArrayList<>(2);

    public OtSubConfig(DynamicObject row) {
        super(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row));
        subType = row.getString("subtype");
        fixTimes = row.getBigDecimal("fixtimes");
        selectSub = row.getString("selectsub");
        desTimes = row.getBigDecimal("destimes");
        for (DynamicObject entry : row.getDynamicObjectCollection("deductentry")) {
            otDeductSubTimeItemList.add(new OtDeductSubTimeItem(entry.getBigDecimal("satisfyhours"), entry.getBigDecimal("deducthours")));
        }
        for (DynamicObject entry : row.getDynamicObjectCollection("periodentry")) {
            otSubTimeItemList.add(new OtSubTimeItem(entry.getInt("begintime"), entry.getInt("endtime")));
        }
    }

    public String getSubType() {
        return subType;
    }

    public BigDecimal getFixTimes() {
        return fixTimes;
    }

    public String getSelectSub() {
        return selectSub;
    }

    public BigDecimal getDesTimes() {
        return desTimes;
    }

    public List<OtDeductSubTimeItem> getOtDeductSubTimeItemList() {
        return otDeductSubTimeItemList;
    }

    public List<OtSubTimeItem> getOtSubTimeItemList() {
        return otSubTimeItemList;
    }
}
