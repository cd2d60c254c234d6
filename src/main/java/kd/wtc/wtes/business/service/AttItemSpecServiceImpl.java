/*
 * Loads attendance item versions from wtbd_attitem: each row is one version (id, boid, bsed,
 * bsled) with name, datatype ("1" duration, "0" count), unit, dataaccuracy, precisiontail and
 * isoriginal.
 */
package kd.wtc.wtes.business.service;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.attitem.DataType;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

/**
 * The range filter comes from TimeSeqEntityGenerateUtils.getQueryCondition, so which versions
 * count as valid in fromDate..toDate is decided there, not here.
 */
public class AttItemSpecServiceImpl implements IAttItemSpecService {

    private static final String SELECT = "id,boid,bsed,bsled,name,datatype,unit,dataaccuracy,precisiontail,isoriginal";

    @Override
    public List<AttItemSpec> listValidHisVersionsInRangeDate(LocalDate fromDate, LocalDate toDate) {
        DynamicObject[] rows = new HRBaseServiceHelper("wtbd_attitem")
                .query(SELECT, TimeSeqEntityGenerateUtils.getQueryCondition(fromDate, toDate));
        // Sized to the row count because each row becomes exactly one spec, kept in the query's
        // row order.
        List<AttItemSpec> specs = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            // The time-sequence fields (id, boid, bsed, bsled) are read by the shared helper, the
            // name is taken in the current locale, and the datatype code is mapped through
            // DataType.from.
            specs.add(new AttItemSpec(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row), row.getLocaleString("name").getLocaleValue(),
                    DataType.from(row.getString("datatype")), row.getString("unit"), row.getInt("dataaccuracy"),
                    row.getString("precisiontail"), row.getBoolean("isoriginal")));
        }
        return specs;
    }
}
