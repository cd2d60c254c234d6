/*
 * A data-access setting as stored in JSON (an exception configuration's conditions or data range):
 * the list of its conditions.
 */
package kd.wtc.wtes.business.model.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ConditionDto> conditionList = new ArrayList<>();

    public List<ConditionDto> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionDto> conditionList) {
        this.conditionList = conditionList;
    }

    @Override
    public String toString() {
        return "AccessDto" + conditionList;
    }
}
