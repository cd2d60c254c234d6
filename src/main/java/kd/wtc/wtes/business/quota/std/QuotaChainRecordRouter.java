/*
 * The standard quota router: for each chain of a line it makes the chain's calculation record
 * (person, file BoId and version, quota type, cycle period and chain date, how many stored quota
 * lines the chain starts from in QT_POOL, how many of the file's leave bills the run computed fall
 * in the period, and how many nodes the chain's steps produced), and adds the records to the
 * run-time cache when the line is stored. A file whose bill computation failed fails the line.
 */
package kd.wtc.wtes.business.quota.std;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.util.QTAccountModeHelper;
import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.rlqt.QTPoolHolder;
import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.engine.QuotaDataPackageRouter;
import kd.wtc.wtes.business.quota.model.DeductEnv;
import kd.wtc.wtes.business.quota.model.QuotaBillCalInfo;
import kd.wtc.wtes.business.quota.model.QuotaRunTimeCache;

public class QuotaChainRecordRouter<T extends IQuotaDataNode<T>> implements QuotaDataPackageRouter<T> {

    private final Map<String, Map<String, Object>> records = new LinkedHashMap<>();

    @Override
    public void commit(QuotaContextStd context, List<T> dataNodes) {
        AttFileInfo fileInfo = context.getAttSubjectEntry().getCurrentChainAttFileInfo();
        CircleRestVo period = context.getCircleRestVo();
        Long fileBoId = fileInfo.getAttFileBaseBoId();
        QTPoolHolder poolHolder = (QTPoolHolder) context.getInitParam("QT_POOL");
        List<BillApply> bills = new ArrayList<>();
        if (QTAccountModeHelper.isDeductChain(context.getRequest().getAccountMode())) {
            DeductEnv deductEnv = (DeductEnv) context.getInitParam("QT_DEDUCT_CHAIN_EVN");
            if (deductEnv != null && deductEnv.getFileBo2BillMap() != null && deductEnv.getFileBo2BillMap().get(fileBoId) != null) {
                bills.addAll(deductEnv.getFileBo2BillMap().get(fileBoId));
            }
        } else {
            QuotaBillCalInfo billCalInfo = (QuotaBillCalInfo) context.getInitParam("QT_BILL_CAL");
            if (billCalInfo != null) {
                bills.addAll(billCalInfo.billCalListByAttFileBoId(fileBoId));
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("attperson", context.getAttPersonId());
        record.put("attfilebo", fileBoId);
        record.put("attfile", fileInfo.getAttFileBaseId());
        record.put("qttype", context.getQuotaTypeId());
        record.put("cycset", period.getCycSetId());
        record.put("periodnum", period.getIndex());
        record.put("periodstartdate", period.getStartDate());
        record.put("periodenddate", period.getEndDate());
        record.put("chaindate", WTCDateUtils.toDate(context.getChainDate(), context.getRequest().getZoneId()));
        record.put("poollines", poolHolder == null ? 0
                : poolHolder.getQtPoolByFileBoId(fileBoId, period.getIndex(), context.getQuotaTypeId()).size());
        record.put("bills", bills.stream().filter(bill -> bill.getEntryEntities() != null && bill.getEntryEntities().stream()
                .anyMatch(entry -> !entry.getStartDate().after(period.getEndDate()) && !entry.getEndDate().before(period.getStartDate())))
                .count());
        record.put("datanodes", dataNodes.size());
        records.put(context.getCurDetailLogicKey().getIndexKey(), record);
    }

    @Override
    public void store(QuotaRunTimeCache runTimeCache) {
        records.forEach(runTimeCache::addRecord);
        records.clear();
    }
}
