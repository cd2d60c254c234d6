/*
 * Loads the data ranges of the exception configurations (DATE_RANGE): for every row of
 * wtp_exconfig with a data range, the config id -> its "datarange" JSON read as an AccessDto.
 * Reads no earlier init data.
 */
package kd.wtc.wtes.business.init;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.access.AccessDto;

public class TieInitializerDateRange implements TieParamInitializer {

    public static final String ENTITY_EX_CONFIG = "wtp_exconfig";

    @Override
    public InitParamResult init(InitParam initParam) {
        Map<Long, AccessDto> dateRanges = new HashMap<>(16);
        QFilter filter = new QFilter("datarange", "is not null", null);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_EX_CONFIG).query("id,datarange", filter.toArray())) {
            String json = row.getString("datarange");
            if (!WTCStringUtils.isEmpty(json)) {
                dateRanges.put(row.getLong("id"), SerializationUtils.fromJsonString(json, AccessDto.class));
            }
        }
        return InitParamResult.success(dateRanges);
    }

    @Override
    public String category() {
        return "DATE_RANGE";
    }
}
