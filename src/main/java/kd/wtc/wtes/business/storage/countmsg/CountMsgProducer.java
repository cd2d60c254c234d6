/*
 * Publishes count messages: each becomes a row of the count message queue entity
 * (wtte_countmsgqueue) that the count consumer reads.
 */
package kd.wtc.wtes.business.storage.countmsg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class CountMsgProducer {

    static final String ENTITY = "wtte_countmsgqueue";

    private CountMsgProducer() {
    }

    public static void publish(CountMsgObject msgObject) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("taskid", msgObject.getTaskId());
        row.set("subtaskid", msgObject.getSubTaskId());
        row.set("versionid", msgObject.getVersionId());
        row.set("startdate", msgObject.getStartDate());
        row.set("enddate", msgObject.getEndDate());
        new HRBaseServiceHelper(ENTITY).saveOne(row);
    }
}
