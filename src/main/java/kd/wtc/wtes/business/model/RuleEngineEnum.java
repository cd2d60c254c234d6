/*
 * Lists the rule-engine scenes, each carrying a plan flag, a scene number, the business app
 * (always wtp here) and a scene plan name. The plan name comes from the matching AttFileRelateEnum
 * page name, or is null for scenes with no file configuration.
 */
package kd.wtc.wtes.business.model;

import kd.wtc.wtbs.common.enums.AttFileRelateEnum;

/**
 * @Description 规则引擎场景，编码：scene_number
 */
public enum RuleEngineEnum {

    //休假：休假规则
    vp("vp","wtc_scene_vacation_v2","wtp", AttFileRelateEnum.VP.getPageName()),

    //额度：额度规则
    qt("qt","wtc_scene_quota_v2","wtp",null),

    //考勤结果：出勤规则
    tp("tp","wtc_scene_tp_v2","wtp", AttFileRelateEnum.TP.getPageName()),

    //加班计算：加班规则
    otp("otp","wtc_scene_otp_v2","wtp", AttFileRelateEnum.OTP.getPageName()),

    /**
     * Shares the OTP page name with otp, so both map to the same file scene plan name.
     */
    otp3("otp3","wtc_scene_otp_v3","wtp", AttFileRelateEnum.OTP.getPageName()),

    //异常处理规则、补偿规则
    exs("exs","wtc_scene_exception_v2","wtp", AttFileRelateEnum.EX.getPageName()),

    //IDP交互
    idp("idp","wtc_scene_idp_v2","wtp", AttFileRelateEnum.IDP.getPageName()),
    //工时调整
    mhs("mhs","wtc_scene_mhs","wtp",null),
    //换班
    cp("cp","wtc_scene_cp","wtp",null),
    //工时归集：工时归集规则
    cul("cul","wtc_scene_cul","wtp",null),

    //排班引擎规则：排班规则
    att("att","wtc_scene_attendplan_v2","wtp", AttFileRelateEnum.ATT.getPageName()),

    //计算在线申请规则
    sfs("sfs","wtc_scene_selfservice","wtp",null),

    ad("ad","wtc_scene_ad_v2","wtp", AttFileRelateEnum.AD.getPageName()),
    //批处理公式
    formula("formula", "wtc_scene_formula", "wtp",AttFileRelateEnum.FM.getPageName()),
    //工时导入公式
    qf("qf", "wtc_scene_qtformula", "wtp",AttFileRelateEnum.QF.getPageName()),
    ;
    /**
     * 平台根据好此标识记录规则引擎的执行状态，用于更新人员档案及日期的待算状态
     */
    private final String planFlag;
    private final String sceneNumber;
    private final String bizApp;
    /**
     * 配置人员档案时的场景标识
     */
    private final String scenePlanName;

    /**
     * Stores the four values unchanged; the enum defines no lookup by any of them.
     */
    RuleEngineEnum(String planFlag, String sceneNumber, String bizApp,String scenePlanName) {
        this.planFlag = planFlag;
        this.sceneNumber = sceneNumber;
        this.bizApp = bizApp;
        this.scenePlanName = scenePlanName;
    }

    public String getPlanFlag() {
        return planFlag;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }

    public String getBizApp() {
        return bizApp;
    }

    /**
     * Returns null for qt, mhs, cp, cul and sfs, so callers must handle a missing plan name.
     */
    public String getScenePlanName() {
        return scenePlanName;
    }
}
