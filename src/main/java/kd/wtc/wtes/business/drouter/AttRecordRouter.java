/*
 * The attendance record router: each committed package becomes a store wrapper. Its info carries
 * the person, file version, own date, version and shard, the calculator and the item instances of
 * the package's result nodes (the value nodes no other node was made from); its records are one
 * attendance record per result value.
 */
package kd.wtc.wtes.business.drouter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.model.DataPackageInfo;
import kd.wtc.wtes.business.std.datanode.DataPackageStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

public class AttRecordRouter extends AbstractDataPackageRouterStd {

    @Override
    public void commitStd(DataPackageStd dataPackage) {
        List<TieDataNodeStd> dataNodes = dataPackage.getAllDataNodes();
        DataPackageInfo info = new DataPackageInfo();
        info.setVersion(dataPackage.getVersion());
        info.setAttPersonId(dataPackage.getAttPersonId());
        info.setAttFileid(dataPackage.getAttSubjectEntry().getAttFileBoid());
        info.setAttFileVid(dataPackage.getAttSubjectEntry().getAttFileVid());
        info.setOwnDate(WTCDateUtils.toDate(dataPackage.getChainDate()));
        if (getTieRequestStd() != null) {
            info.setShardingIndex(getTieRequestStd().getShardingIndex());
            info.setCalculatorId(getTieRequestStd().getCreateUserId());
        }
        info.setCalculateDate(new Date());
        List<AttItemInstance> items = new ArrayList<>();
        for (TieDataNodeStd node : resultNodes(dataNodes)) {
            items.addAll(node.getAttItemInstances());
        }
        info.setIncrDecrItem(items);
        addRecordAndPackageWrapper(new RecordAndPackageWrapper(info,
                geneRecordModelListByDateNodes(dataNodes, dataPackage.getAttPersonId(), dataPackage.getChainDate())));
    }

    /**
     * One attendance record per item instance of the result nodes.
     */
    public List<AttRecordModel> geneRecordModelListByDateNodes(List<TieDataNodeStd> dataNodes, long attPersonId, LocalDate chainDate) {
        List<AttRecordModel> records = new ArrayList<>();
        for (TieDataNodeStd node : resultNodes(dataNodes)) {
            for (AttItemInstance instance : node.getAttItemInstances()) {
                records.add(new AttRecordModel(attPersonId, chainDate, instance, node));
            }
        }
        return records;
    }

    /**
     * The nodes carrying item values that no other node of the list was made from.
     */
    static List<TieDataNodeStd> resultNodes(List<TieDataNodeStd> dataNodes) {
        if (dataNodes == null || dataNodes.isEmpty()) {
            return Collections.emptyList();
        }
        Map<TieDataNodeStd, Boolean> parents = new IdentityHashMap<>();
        for (TieDataNodeStd node : dataNodes) {
            node.getParentDataNodes().forEach(parent -> parents.put(parent, Boolean.TRUE));
        }
        List<TieDataNodeStd> results = new ArrayList<>();
        for (TieDataNodeStd node : dataNodes) {
            if (!parents.containsKey(node) && !node.getAttItemInstances().isEmpty()) {
                results.add(node);
            }
        }
        return results;
    }
}
