/*
 * Holds one version of a qualification rule in a time sequence: an applicable-scope string, a
 * leave-type string, two BigDecimal limits, a limit-method string and a person-range condition.
 * The TimeSeqInfo given to the constructor fixes where this version sits in its sequence. The
 * condition arrives as JSON through setConditionStr, which keeps the raw text and also parses it
 * into a RuleConditionInfo. getConditionFilter returns the text form and getRuleConditionInfo
 * returns the parsed form.
 */
package kd.wtc.wtes.business.model.rlqt;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.common.lang.WtesException;

/**
 * description: 资格
 */
public class QTQualification extends AbstractTimeSeqVersion implements TimeSeqVersion ,Serializable{


    private static final long serialVersionUID = -6726472109571511669L;

    private static final Log LOG = LogFactory.getLog(QTQualification.class);


    /**
     * 适用范围
     */
    private String inspectRang;

    /**
     * 假期类型
     */
    private String qualityType;

    /**
     * 累计时长限值
     */
    private BigDecimal limitPercent;

    /**
     * 累计时长限值
     */
    private BigDecimal limitQuatity;

    /**
     * 累计时长限值方式
     */
    private String limitMethod;







    /**
     * Set only by setConditionStr, so this stays null until a non-empty condition string has been
     * parsed.
     */
    private RuleConditionInfo ruleConditionInfo;


    /**
     * 人员范围设置
     */
    private String conditionFilter;





    public QTQualification(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }

    public String getInspectRang() {
        return inspectRang;
    }

    public void setInspectRang(String inspectRang) {
        this.inspectRang = inspectRang;
    }

    public String getQualityType() {
        return qualityType;
    }

    public void setQualityType(String qualityType) {
        this.qualityType = qualityType;
    }

    public BigDecimal getLimitPercent() {
        return limitPercent;
    }

    public void setLimitPercent(BigDecimal limitPercent) {
        this.limitPercent = limitPercent;
    }

    public BigDecimal getLimitQuatity() {
        return limitQuatity;
    }

    public void setLimitQuatity(BigDecimal limitQuatity) {
        this.limitQuatity = limitQuatity;
    }

    public String getLimitMethod() {
        return limitMethod;
    }

    public void setLimitMethod(String limitMethod) {
        this.limitMethod = limitMethod;
    }


    public RuleConditionInfo getRuleConditionInfo() {
        return ruleConditionInfo;
    }

    /**
     * A null or empty string is ignored, leaving both the stored text and the parsed condition as
     * they were.
     */
    public void setConditionStr(String conditionStr) {
        if(HRStringUtils.isNotEmpty(conditionStr)){
            try {
                // The raw text is stored before parsing. If parsing then fails, conditionFilter
                // already holds the new string while ruleConditionInfo still holds its earlier
                // value.
                this.conditionFilter=conditionStr;
                this.ruleConditionInfo =SerializationUtils.fromJsonString(conditionStr,RuleConditionInfo.class);
            } catch (Exception e) {
                // Any parse exception is logged at warn level and turned into a WtesException with
                // the parameter-validation error code, so the caller sees a validation error.
                LOG.warn("JsonProcessingException:", e.getMessage());
                throw new WtesException(TieEngineErrorCodes.getParamValidateErr(),new Object[]{"JsonProcessingException"});
            }
        }
    }

    public String getConditionFilter() {
        return conditionFilter;
    }
}
