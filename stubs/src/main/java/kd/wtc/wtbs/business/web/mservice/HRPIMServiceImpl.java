/* Stand-in for the sibling module's person-master-data service: reads the named entity's rows (e.g. hrpi_employee) from the in-memory EntityStore; the select list is not applied, whole rows are returned. */
package kd.wtc.wtbs.business.web.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public class HRPIMServiceImpl {

    private static final HRPIMServiceImpl INSTANCE = new HRPIMServiceImpl();

    public static HRPIMServiceImpl getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] listFieldsFilterInfo(String selectFields, QFilter filter, String entityName) {
        return EntityStore.query(entityName, filter).toArray(new DynamicObject[0]);
    }
}
