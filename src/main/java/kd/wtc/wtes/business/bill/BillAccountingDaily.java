/*
 * One person's date of a bill accounting run as the leave calculation reads it: the date's data
 * package and the attendance records made from its result nodes.
 */
package kd.wtc.wtes.business.bill;

import java.util.List;

import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.std.datanode.DataPackageStd;

public class BillAccountingDaily {

    private final DataPackageStd dataPackage;
    private final List<AttRecordModel> attRecordModels;

    public BillAccountingDaily(DataPackageStd dataPackage, List<AttRecordModel> attRecordModels) {
        this.dataPackage = dataPackage;
        this.attRecordModels = attRecordModels;
    }

    public DataPackageStd getDataPackage() {
        return dataPackage;
    }

    public List<AttRecordModel> getAttRecordModels() {
        return attRecordModels;
    }
}
