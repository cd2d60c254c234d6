/*
 * Plain settings holder describing how a quota balance is carried down: the carry-down method, how
 * the start, end and vest dates are chosen and floated, how far the balance may be overdrawn, and
 * how the remainder is processed. It has no behaviour. Every setting is a private field reached
 * only through its matching getter and setter, and nothing here checks that the settings agree
 * with one another.
 */
package kd.wtc.wtes.business.model.quotacal.detailadjust;

import java.math.BigDecimal;

import kd.wtc.wtes.business.model.rlqt.qtenum.QTCarryDownTypeEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTDateConfigTypeEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTFloatUnitEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTOverDrawTypeEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTVestDayEnum;
import kd.wtc.wtes.business.model.rlqt.qtenum.RemainProcesEnum;

/**
 * Unset values differ by type: the boxed Boolean flags, enums and BigDecimal amounts stay null,
 * while the int day counts and long deduction items stay 0. Callers can therefore tell whether an
 * object-typed setting was set, but not whether a primitive one was.
 */
public class QTDetailCarryDown {
    //结转方式
    private QTCarryDownTypeEnum carryDownMethod;
    //过去X个当前周期（非精确余额额度）核减项
    private long passDurationAttItem;
    //	额度周期起算日配置类型
    private QTDateConfigTypeEnum carryStartDate;
    //起算日浮动
    private Boolean isStartDelay;
    //起算日浮动天数
    private int sDelay;
    //起算日浮动单位
    private QTFloatUnitEnum startFloatUnit;
    //额度周期终止日配置类型(非精确余额额度）
    private QTDateConfigTypeEnum carryEndDate;
    //终止日浮动(非精确余额额度）
    private Boolean isEndDelay;
    //终止日浮动天数
    private int eDelay;
    //终止日浮动单位
    private QTFloatUnitEnum endFloatUnit;
    //超支方式
    private QTOverDrawTypeEnum carryType;
    //超支额度
    private BigDecimal fixValue;
    //超支额度占剩余额度百分比
    private BigDecimal percentValue;
    //指定时间范围（非精确余额额度）
    private long cdDuration;
    //回补当前周期之前的过往百分比
    private BigDecimal cdPastPercent;
    //回补当前周期的过往额度核减项
    private long carryDownAttItem;
    //清算日浮动（非精确余额额度）
    private Boolean isVDDelay;
    //清算日浮动天数
    private int vestDayDelay;
    //清算日浮动单位
    private QTFloatUnitEnum vestDayFloatUnit;
    //	清算日
    private QTVestDayEnum vestDay;
    //余额处理方式
    private RemainProcesEnum rqMode;

    public QTCarryDownTypeEnum getCarryDownMethod() {
        return carryDownMethod;
    }

    public void setCarryDownMethod(QTCarryDownTypeEnum carryDownMethod) {
        this.carryDownMethod = carryDownMethod;
    }

    /**
     * Long reference to a deduction item; it reads 0 when never set, so 0 cannot be told apart
     * from an unset value.
     */
    public long getPassDurationAttItem() {
        return passDurationAttItem;
    }

    public void setPassDurationAttItem(long passDurationAttItem) {
        this.passDurationAttItem = passDurationAttItem;
    }

    public QTDateConfigTypeEnum getCarryStartDate() {
        return carryStartDate;
    }

    public void setCarryStartDate(QTDateConfigTypeEnum carryStartDate) {
        this.carryStartDate = carryStartDate;
    }

    /**
     * Returns the boxed flag isStartDelay, not the number of days, which comes from getsDelay. A
     * null result unboxed into a boolean throws NullPointerException.
     */
    public Boolean getStartDelay() {
        return isStartDelay;
    }

    public void setStartDelay(Boolean startDelay) {
        isStartDelay = startDelay;
    }

    /**
     * Number of units the start date floats by, counted in startFloatUnit; it is 0 when never set
     * and is only meaningful together with the flag and the unit.
     */
    public int getsDelay() {
        return sDelay;
    }

    public void setsDelay(int sDelay) {
        this.sDelay = sDelay;
    }

    public QTFloatUnitEnum getStartFloatUnit() {
        return startFloatUnit;
    }

    public void setStartFloatUnit(QTFloatUnitEnum startFloatUnit) {
        this.startFloatUnit = startFloatUnit;
    }

    public QTDateConfigTypeEnum getCarryEndDate() {
        return carryEndDate;
    }

    public void setCarryEndDate(QTDateConfigTypeEnum carryEndDate) {
        this.carryEndDate = carryEndDate;
    }

    /**
     * End-date counterpart of getStartDelay: it returns the boxed flag and may be null. The day
     * count comes from geteDelay and the unit from getEndFloatUnit.
     */
    public Boolean getEndDelay() {
        return isEndDelay;
    }

    public void setEndDelay(Boolean endDelay) {
        isEndDelay = endDelay;
    }

    public int geteDelay() {
        return eDelay;
    }

    public void seteDelay(int eDelay) {
        this.eDelay = eDelay;
    }

    public QTFloatUnitEnum getEndFloatUnit() {
        return endFloatUnit;
    }

    public void setEndFloatUnit(QTFloatUnitEnum endFloatUnit) {
        this.endFloatUnit = endFloatUnit;
    }

    /**
     * Despite its name, carryType holds the overdraft mode as a QTOverDrawTypeEnum, not the
     * carry-down method; that setting is read through getCarryDownMethod.
     */
    public QTOverDrawTypeEnum getCarryType() {
        return carryType;
    }

    public void setCarryType(QTOverDrawTypeEnum carryType) {
        this.carryType = carryType;
    }

    /**
     * Fixed overdraft amount, kept next to percentValue. Nothing here makes the two exclusive or
     * limits the percentage to any range.
     */
    public BigDecimal getFixValue() {
        return fixValue;
    }

    public void setFixValue(BigDecimal fixValue) {
        this.fixValue = fixValue;
    }

    public BigDecimal getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(BigDecimal percentValue) {
        this.percentValue = percentValue;
    }

    public long getCdDuration() {
        return cdDuration;
    }

    public void setCdDuration(long cdDuration) {
        this.cdDuration = cdDuration;
    }

    public BigDecimal getCdPastPercent() {
        return cdPastPercent;
    }

    public void setCdPastPercent(BigDecimal cdPastPercent) {
        this.cdPastPercent = cdPastPercent;
    }

    /**
     * Like passDurationAttItem, this is a long reference that reads 0 when never set.
     */
    public long getCarryDownAttItem() {
        return carryDownAttItem;
    }

    public void setCarryDownAttItem(long carryDownAttItem) {
        this.carryDownAttItem = carryDownAttItem;
    }

    /**
     * Vest-day float flag, boxed and possibly null. It pairs with getVestDayDelay for the count
     * and getVestDayFloatUnit for the unit.
     */
    public Boolean getVDDelay() {
        return isVDDelay;
    }

    public void setVDDelay(Boolean VDDelay) {
        isVDDelay = VDDelay;
    }

    public int getVestDayDelay() {
        return vestDayDelay;
    }

    public void setVestDayDelay(int vestDayDelay) {
        this.vestDayDelay = vestDayDelay;
    }

    public QTFloatUnitEnum getVestDayFloatUnit() {
        return vestDayFloatUnit;
    }

    public void setVestDayFloatUnit(QTFloatUnitEnum vestDayFloatUnit) {
        this.vestDayFloatUnit = vestDayFloatUnit;
    }

    public QTVestDayEnum getVestDay() {
        return vestDay;
    }

    public void setVestDay(QTVestDayEnum vestDay) {
        this.vestDay = vestDay;
    }

    public RemainProcesEnum getRqMode() {
        return rqMode;
    }

    public void setRqMode(RemainProcesEnum rqMode) {
        this.rqMode = rqMode;
    }
}
