/*
 * What a router made of one data package for the store: the package's identity and its values,
 * and the attendance records built from its nodes.
 */
package kd.wtc.wtes.business.storage;

import java.util.List;

import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.model.DataPackageInfo;

public class RecordAndPackageWrapper {

    private final DataPackageInfo packageInfo;
    private final List<AttRecordModel> list;

    public RecordAndPackageWrapper(DataPackageInfo packageInfo, List<AttRecordModel> list) {
        this.packageInfo = packageInfo;
        this.list = list;
    }

    public DataPackageInfo getPackageInfo() {
        return packageInfo;
    }

    public List<AttRecordModel> getList() {
        return list;
    }
}
