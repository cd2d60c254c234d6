/*
 * Builds the map from formula variable keys to DataProvider callbacks of the attendance (TIE)
 * scene. The period work schedule variable gives, for the WorkScheduleRoster list found under
 * "periodWorkScheduleRosters" in the call's parameter map, one key -> value map per day
 * (WorkScheduleRoster.toMap); without rosters it gives an empty list.
 */
package kd.wtc.wtes.business.executor.formula.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtes.business.executor.formula.model.WorkScheduleRoster;
import kd.wtc.wtp.business.formula.adapt.provider.DataProvider;

public class TieProviderConfig extends SysPreSetUniqueCodeConstant {

    public static final String PARAM_PERIOD_WORK_SCHEDULE_ROSTERS = "periodWorkScheduleRosters";

    private final Map<String, DataProvider> providerMap = new HashMap<>(16);

    public void bindProvider(String key, DataProvider dataProvider) {
        providerMap.put(key, dataProvider);
    }

    public Map<String, DataProvider> initProvider() {
        bindProvider(UNIQUECODE_PERIOD_WORKSCHEDULE, new DataProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                List<WorkScheduleRoster> rosters = (List<WorkScheduleRoster>) paramMap.get(PARAM_PERIOD_WORK_SCHEDULE_ROSTERS);
                List<Map<String, Object>> days = new ArrayList<>(rosters == null ? 0 : rosters.size());
                if (rosters != null) {
                    for (WorkScheduleRoster roster : rosters) {
                        days.add(roster.toMap());
                    }
                }
                return (T) days;
            }
        });
        return providerMap;
    }
}
