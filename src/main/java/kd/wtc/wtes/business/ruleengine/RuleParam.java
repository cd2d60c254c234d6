/*
 * What a rule-engine call asks for: the scene, the business app, the plan whose policy applies and
 * the scene's plan name on the attendance file.
 */
package kd.wtc.wtes.business.ruleengine;

public class RuleParam {

    private final String sceneNumber;
    private final String bizApp;
    private final long planId;
    private String scenePlanName;

    public RuleParam(String sceneNumber, String bizApp, long planId) {
        this.sceneNumber = sceneNumber;
        this.bizApp = bizApp;
        this.planId = planId;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }

    public String getBizApp() {
        return bizApp;
    }

    public long getPlanId() {
        return planId;
    }

    public String getScenePlanName() {
        return scenePlanName;
    }

    public void setScenePlanName(String scenePlanName) {
        this.scenePlanName = scenePlanName;
    }

    @Override
    public String toString() {
        return "RuleParam{" + bizApp + "/" + sceneNumber + ", planId=" + planId + ", scenePlanName=" + scenePlanName + '}';
    }
}
