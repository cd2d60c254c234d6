/*
 * Mutable holder for the inputs of one quota formula evaluation: current-cycle summary lines
 * before and after adjustment, previous-cycle lines, cycle year, index and dates, quota type name
 * and number, cross-organisation flags, administrative-organisation history, calculation rule,
 * quota type and the current cycle's schedule. Callers fill most fields through plain setters,
 * which neither validate nor relate one field to another. The three administrative-organisation
 * fields have no setters and change only through initByCrossAffiliateAdminOrgArr, so they stay
 * null until that call. Line counts are stored apart from their arrays, so callers must keep them
 * in step.
 */
package kd.wtc.wtes.business.quota.formula;

import java.util.Arrays;
import java.util.Date;

import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtes.business.model.rlqt.QTCalRule;
import kd.wtc.wtes.business.model.rlqt.QTType;
import kd.wtc.wtp.business.cumulate.formula.QTFOAffiliateAdminOrg;
import kd.wtc.wtp.business.cumulate.formula.QTTieLineDetail;

/**
 * 公式上下文
 */
public class QTFormulaContext {

    // 当前额度类型
    // 当前周期汇总列表数据
    private QTTieLineDetail[] curFormulaLineArr;

    // 当前周期汇总列表数据(调整前)
    private QTTieLineDetail[] curOldFormulaLineArr;
    // 当前周期汇总行数
    private Integer curFormulaLineArrLen;
    // 额度类型中文名
    private String qtTypeNameCN;
    // 额度类型编码
    private String qtTypeNumber;
    // 当前周期年度
    private String curCycYear;
    // 当前周期序号
    private Integer curCycIndex;
    // 当前周期开始日期
    private Date curCycStartDate;
    // 当前周期结束日期
    private Date curCycEndDate;

    // 前一周期
    // 前一周期的结果数据
    private QTTieLineDetail[] preFormulaLineArr;
    // 前一周期的结果数据数量
    private Integer preFormulaLineArrLen;
    // 前一周期年度
    private String preCycYear;
    // 前一周期的周期序号
    private Integer preCycIndex;
    // 前一周期的开始日期
    private Date preCycStartDate;
    // 前一周期的结束日期
    private Date preCycEndDate;

    // 跨组织标识 当前额度类型汇总是否跨组织
    private Boolean crossOrg;
    // 跨组织调整前当前额度类型汇总行数据
    private QTTieLineDetail[] crossOrgBeforeResultLine;

    // 是否跨所属行政组织
    private Boolean crossAffiliateAdminOrg;
    // 需要查询所属行政组织历史的信息
    private QTFOAffiliateAdminOrg[] crossAffiliateAdminOrgInfoArr;
    // 需要查询所属行政组织历史的信息数量
    private Integer crossAffiliateAdminOrgCnt;

    /**
     * Primitive long, so it reads 0 until setAttFileBoId is called, whereas every boxed field here
     * reads null until set.
     */
    private long attFileBoId;

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    /**
     * Returns null until setQtCalRule is called; the backing field is declared further down, which
     * Java allows.
     */
    public QTCalRule getQtCalRule() {
        return qtCalRule;
    }

    public void setQtCalRule(QTCalRule qtCalRule) {
        this.qtCalRule = qtCalRule;
    }

    private QTCalRule qtCalRule;

    /**
     * Independent of qtTypeNameCN and qtTypeNumber; setQtType does not fill those strings, so a
     * caller needing all three must set each one.
     */
    private QTType qtType;
    /**
     * 当前周期内排班信息
     */
    private CircleRestVo curCircle;

    /**
     * Derives all three administrative-organisation fields from one array: the flag is true only
     * when more than one entry is present, so two entries give true with count 2, one entry gives
     * false with count 1, and an empty array gives false with count 0. A null array throws
     * NullPointerException at the length check before any field changes. The array reference
     * itself is stored, so later edits to it by the caller show through the getter, although the
     * flag and count keep their values from this call.
     */
    public void initByCrossAffiliateAdminOrgArr(QTFOAffiliateAdminOrg[] crossAffiliateAdminOrgInfo) {
        this.crossAffiliateAdminOrg = crossAffiliateAdminOrgInfo.length > 1;
        this.crossAffiliateAdminOrgInfoArr = crossAffiliateAdminOrgInfo;
        this.crossAffiliateAdminOrgCnt = crossAffiliateAdminOrgInfo.length;
    }


    /**
     * Returns the stored array itself, so writes into it by a caller change the context's data.
     */
    public QTTieLineDetail[] getCurFormulaLineArr() {
        return curFormulaLineArr;
    }

    public void setCurFormulaLineArr(QTTieLineDetail[] curFormulaLineArr) {
        this.curFormulaLineArr = curFormulaLineArr;
    }

    public QTTieLineDetail[] getCurOldFormulaLineArr() {
        return curOldFormulaLineArr;
    }

    public void setCurOldFormulaLineArr(QTTieLineDetail[] curOldFormulaLineArr) {
        this.curOldFormulaLineArr = curOldFormulaLineArr;
    }

    public Integer getCurFormulaLineArrLen() {
        return curFormulaLineArrLen;
    }

    /**
     * Does not look at curFormulaLineArr; a caller setting three lines is expected to pass 3 here,
     * and nothing checks that the two agree.
     */
    public void setCurFormulaLineArrLen(Integer curFormulaLineArrLen) {
        this.curFormulaLineArrLen = curFormulaLineArrLen;
    }

    public String getQtTypeNameCN() {
        return qtTypeNameCN;
    }

    public void setQtTypeNameCN(String qtTypeNameCN) {
        this.qtTypeNameCN = qtTypeNameCN;
    }

    public String getQtTypeNumber() {
        return qtTypeNumber;
    }

    public void setQtTypeNumber(String qtTypeNumber) {
        this.qtTypeNumber = qtTypeNumber;
    }

    /**
     * Year is held as a String while the cycle index is an Integer, so comparisons of years are
     * textual unless the caller converts them.
     */
    public String getCurCycYear() {
        return curCycYear;
    }

    public void setCurCycYear(String curCycYear) {
        this.curCycYear = curCycYear;
    }

    public Integer getCurCycIndex() {
        return curCycIndex;
    }

    public void setCurCycIndex(Integer curCycIndex) {
        this.curCycIndex = curCycIndex;
    }

    public Date getCurCycStartDate() {
        return curCycStartDate;
    }

    public void setCurCycStartDate(Date curCycStartDate) {
        this.curCycStartDate = curCycStartDate;
    }

    public Date getCurCycEndDate() {
        return curCycEndDate;
    }

    public void setCurCycEndDate(Date curCycEndDate) {
        this.curCycEndDate = curCycEndDate;
    }

    public QTTieLineDetail[] getPreFormulaLineArr() {
        return preFormulaLineArr;
    }

    public void setPreFormulaLineArr(QTTieLineDetail[] preFormulaLineArr) {
        this.preFormulaLineArr = preFormulaLineArr;
    }

    public Integer getPreFormulaLineArrLen() {
        return preFormulaLineArrLen;
    }

    /**
     * Like the current-cycle count, this is not derived from preFormulaLineArr and must be set to
     * match it.
     */
    public void setPreFormulaLineArrLen(Integer preFormulaLineArrLen) {
        this.preFormulaLineArrLen = preFormulaLineArrLen;
    }

    public String getPreCycYear() {
        return preCycYear;
    }

    public void setPreCycYear(String preCycYear) {
        this.preCycYear = preCycYear;
    }

    public Integer getPreCycIndex() {
        return preCycIndex;
    }

    public void setPreCycIndex(Integer preCycIndex) {
        this.preCycIndex = preCycIndex;
    }

    public Date getPreCycStartDate() {
        return preCycStartDate;
    }

    public void setPreCycStartDate(Date preCycStartDate) {
        this.preCycStartDate = preCycStartDate;
    }

    public Date getPreCycEndDate() {
        return preCycEndDate;
    }

    public void setPreCycEndDate(Date preCycEndDate) {
        this.preCycEndDate = preCycEndDate;
    }

    public Boolean getCrossOrg() {
        return crossOrg;
    }

    /**
     * Boxed Boolean left null until set; unboxing it in a condition while null throws
     * NullPointerException.
     */
    public void setCrossOrg(Boolean crossOrg) {
        this.crossOrg = crossOrg;
    }

    public QTTieLineDetail[] getCrossOrgBeforeResultLine() {
        return crossOrgBeforeResultLine;
    }

    /**
     * Kept apart from curOldFormulaLineArr; setting one never fills the other.
     */
    public void setCrossOrgBeforeResultLine(QTTieLineDetail[] crossOrgBeforeResultLine) {
        this.crossOrgBeforeResultLine = crossOrgBeforeResultLine;
    }

    /**
     * Null until initByCrossAffiliateAdminOrgArr runs, after which it is true only for more than
     * one entry.
     */
    public Boolean getCrossAffiliateAdminOrg() {
        return crossAffiliateAdminOrg;
    }


    public QTFOAffiliateAdminOrg[] getCrossAffiliateAdminOrgInfoArr() {
        return crossAffiliateAdminOrgInfoArr;
    }

    /**
     * Equals the array length at the time of initByCrossAffiliateAdminOrgArr, not the current
     * length of a later-modified array.
     */
    public Integer getCrossAffiliateAdminOrgCnt() {
        return crossAffiliateAdminOrgCnt;
    }

    public QTType getQtType() {
        return qtType;
    }

    public void setQtType(QTType qtType) {
        this.qtType = qtType;
    }

    public CircleRestVo getCurCircle() {
        return curCircle;
    }

    public void setCurCircle(CircleRestVo curCircle) {
        this.curCircle = curCircle;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array and each element's own toString
        // otherwise; attFileBoId is the one field this string leaves out.
        return "QTFormulaContext{" +
                "curFormulaLineArr=" + Arrays.toString(curFormulaLineArr) +
                ", curOldFormulaLineArr=" + Arrays.toString(curOldFormulaLineArr) +
                ", curFormulaLineArrLen=" + curFormulaLineArrLen +
                ", qtTypeNameCN='" + qtTypeNameCN + '\'' +
                ", qtTypeNumber='" + qtTypeNumber + '\'' +
                ", curCycYear='" + curCycYear + '\'' +
                ", curCycIndex=" + curCycIndex +
                ", curCycStartDate=" + curCycStartDate +
                ", curCycEndDate=" + curCycEndDate +
                ", preFormulaLineArr=" + Arrays.toString(preFormulaLineArr) +
                ", preFormulaLineArrLen=" + preFormulaLineArrLen +
                ", preCycYear='" + preCycYear + '\'' +
                ", preCycIndex=" + preCycIndex +
                ", preCycStartDate=" + preCycStartDate +
                ", preCycEndDate=" + preCycEndDate +
                ", crossOrg=" + crossOrg +
                ", crossOrgBeforeResultLine=" + Arrays.toString(crossOrgBeforeResultLine) +
                ", crossAffiliateAdminOrg=" + crossAffiliateAdminOrg +
                ", crossAffiliateAdminOrgInfoArr=" + Arrays.toString(crossAffiliateAdminOrgInfoArr) +
                ", crossAffiliateAdminOrgCnt=" + crossAffiliateAdminOrgCnt +
                ", qtCalRule=" + qtCalRule +
                ", qtType=" + qtType +
                ", curCircle=" + curCircle +
                '}';
    }
}
