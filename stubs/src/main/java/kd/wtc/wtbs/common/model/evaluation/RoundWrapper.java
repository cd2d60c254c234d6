/* Stand-in for the sibling module's rounding rule: its id, setting mode, function mode, accuracy and ordered rounding ranges. */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoundWrapper implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private List<Round> roundList = new ArrayList<>();
    private String settingMode;
    private String functionMode;
    private int accuracy;

    public void setId(long id) {
        this.id = id;
    }

    public List<Round> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<Round> roundList) {
        this.roundList = roundList;
    }

    public String getSettingMode() {
        return settingMode;
    }

    public void setSettingMode(String settingMode) {
        this.settingMode = settingMode;
    }

    public String getFunctionMode() {
        return functionMode;
    }

    public void setFunctionMode(String functionMode) {
        this.functionMode = functionMode;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        return "RoundWrapper{id=" + id + ", settingMode=" + settingMode + ", functionMode=" + functionMode
                + ", accuracy=" + accuracy + ", roundList=" + roundList + '}';
    }
}
