/*
 * Turns the cumulative attendance items of calculated data packages into wtdtd_attincrdecr rows,
 * and removes those rows again before recalculation. storeBatch passes each package to buildInfo.
 * buildInfo drops instances whose seconds and value are both zero, groups the rest by attendance
 * item bid, and builds one row per item per package. setRecordModelValue sums each group according
 * to its data type, and getValueLong with scale converts that sum into the item's unit, decimal
 * places and rounding rule. All rows of a batch are saved in one call. The delete methods remove
 * rows by person, by attendance file, or by calculation scope.
 */
package kd.wtc.wtes.business.storage;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.DataPackageInfo;
import kd.wtc.wtes.business.model.attitem.DataType;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.util.WtesHRBaseTimeWatchUtil;
import kd.wtc.wtes.common.constants.TimeConstants;

/**
 * 考勤累计入库
 */
public class AttIncrDecrServiceImpl implements IDataPackageStoreService {
    /**
     * Shared helper for the wtdtd_attincrdecr entity, created through WtesHRBaseTimeWatchUtil.
     * Every save and delete in this class goes through it.
     */
    private static HRBaseServiceHelper SERVICE_HELPER = WtesHRBaseTimeWatchUtil.create(AttIncrDecrServiceImpl.class.getName() + ".wtdtd_attincrdecr", "wtdtd_attincrdecr");

    @Override
    public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
        DynamicObjectCollection recordList = new DynamicObjectCollection();
        for (RecordAndPackageWrapper recordAndPackageWrapper : recordAndPackageWrapperList) {

            DataPackageInfo packageInfo = recordAndPackageWrapper.getPackageInfo();
            buildInfo(packageInfo, recordList);
        }
        // 有数据时才保存
        if (WTCCollections.isNotEmpty(recordList)) {
            SERVICE_HELPER.save(recordList);
        }
    }

    private void buildInfo(DataPackageInfo packageInfo, DynamicObjectCollection recordList) {
        List<AttItemInstance> incrDecrList = packageInfo.getIncrDecrItem();
        if (WTCCollections.isEmpty(incrDecrList)) {
            return;
        }
        // Zero instances are removed before grouping, so an item whose instances are all zero
        // produces no row at all.
        List<AttItemInstance> filterZeroList = incrDecrList.stream().filter(this::filterZero).collect(Collectors.toList());
        if (WTCCollections.isEmpty(filterZeroList)) {
            return;
        }
        // Grouping by bid merges all instances of one attendance item in the package into a single
        // row. For example, three instances of the same item become one row whose value is their
        // sum.
        Map<Long, List<AttItemInstance>> itemMap = filterZeroList.stream().collect(Collectors.groupingBy(instance -> instance.getAttItemSpec().getBid()));
        for (Map.Entry<Long, List<AttItemInstance>> entry : itemMap.entrySet()) {
            Long attItemId = entry.getKey();
            List<AttItemInstance> itemInstances = entry.getValue();
            if (WTCCollections.isEmpty(itemInstances)) {
                continue;
            }

            DynamicObject attIncrDecr = BusinessDataServiceHelper.newDynamicObject("wtdtd_attincrdecr");
            attIncrDecr.set("attfileid", packageInfo.getAttFileid());
            attIncrDecr.set("attfilevid", packageInfo.getAttFileVid());
            attIncrDecr.set("personid", packageInfo.getAttPersonId());
            attIncrDecr.set("owndate", packageInfo.getOwnDate());
            attIncrDecr.set("attitemid", attItemId);
            // The item version id is read from the first instance of the group only; the versions
            // of the other instances are not read.
            attIncrDecr.set("attitemvid", itemInstances.get(0).getAttItemSpec().getTimeSeqInfo().getVid());
            attIncrDecr.set("creator", packageInfo.getCalculatorId());
            attIncrDecr.set("createtime", packageInfo.getCalculateDate());
            setRecordModelValue(itemInstances, attIncrDecr);
            recordList.add(attIncrDecr);
        }
    }

    /**
     * 过滤掉秒数和值都为0的数据
     *
     * @param attItemInstance 明细对象
     * @return 秒数或值不为0时返回true
     */
    private boolean filterZero(AttItemInstance attItemInstance) {
        // An instance is kept when its seconds differ from zero, or when its item value is
        // non-null and differs from zero. Because && binds tighter than ||, the item value is only
        // checked when the seconds are zero.
        return BigDecimal.ZERO.compareTo(attItemInstance.getSecondDecimal()) != 0 ||
                (null != attItemInstance.getItemValue()) && BigDecimal.ZERO.compareTo(attItemInstance.getItemValue()) != 0;
    }

    @Override
    public void deleteRecoredAfterErrorDate(Long attPersonId, Date errorDate) {
        QFilter qFilter = StorageUtil.generalErrorDateSql(attPersonId, errorDate, "personid", "owndate");
        if (qFilter != null) {
            SERVICE_HELPER.deleteByFilter(new QFilter[]{qFilter});
        }
    }

    @Override
    public void deleteRecordByAttFileBoIdAfterErrorDate(Long attFileBoId, Date errorDate) {
        QFilter qFilter = StorageUtil.generalErrorDateSql(attFileBoId, errorDate, "attfileid", "owndate");
        if (qFilter != null) {
            SERVICE_HELPER.deleteByFilter(new QFilter[]{qFilter});
        }
    }

    @Override
    public String getServiceReportNodeName() {
        return "AttIncrDecrServiceImpl";
    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, String version) {
    }

    @Override
    public void doCalDataClean(List<AttSubject> attSubjects, Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
        // Builds delete filters on attfileid and owndate from the subjects and their actual
        // calculation scopes. When no filters are returned, nothing is deleted.
        QFilter[] filters = StorageUtil.transferClearQFilter(attSubjects, "attfileid", "owndate", actualCalScopeMap);
        if (null != filters) {
            // All deletes share one required transaction. Any exception marks it for rollback and
            // is rethrown, and the close in finally ends the transaction either way.
            TXHandle tx = TX.required();
            try {
                for (QFilter filter : filters) {
                    SERVICE_HELPER.deleteByFilter(new QFilter[]{filter});
                }
            } catch (Exception e) {
                tx.markRollback();
                throw e;
            } finally {
                tx.close();
            }
        }
    }

    /**
     * 对过滤后的时间型和次数型数据进行累计
     *
     * @param instances   考勤项目实例信息
     * @param attIncrDecr 入库对象
     */
    private void setRecordModelValue(List<AttItemInstance> instances, DynamicObject attIncrDecr) {
        if (WTCCollections.isEmpty(instances)) {
            return;
        }
        AttItemSpec attItemSpec = instances.get(0).getAttItemSpec();
        DataType dataType = attItemSpec.getDataType();
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal valueSecond = BigDecimal.ZERO;
        // DURATION sums both days and seconds. TIMES sums only the item values and leaves the
        // seconds at zero. Any other type stores zeros.
        switch (dataType) {
            case DURATION:
                // 数值类型为时间型
                value = instances.stream().map(AttItemInstance::getDay).reduce(BigDecimal.ZERO, BigDecimal::add);
                valueSecond = instances.stream().map(AttItemInstance::getSecondDecimal).reduce(BigDecimal.ZERO, BigDecimal::add);
                break;
            case TIMES:
                // 数值类型为次数型
                value = instances.stream().map(AttItemInstance::getItemValue).reduce(BigDecimal.ZERO, BigDecimal::add);
                break;
            default:
        }
        attIncrDecr.set("value", value);
        attIncrDecr.set("valuesecond", valueSecond);
        // 按单位换算后的值
        BigDecimal valueLong = getValueLong(value, valueSecond, attItemSpec);
        attIncrDecr.set("valuelong", valueLong);
        // valuestring holds the plain decimal text; toPlainString never uses exponent notation.
        attIncrDecr.set("valuestring", valueLong.toPlainString());
    }

    // 按指定单位+小数位数+小数尾数规则，计算累计值
    private BigDecimal getValueLong(BigDecimal value, BigDecimal valueSecond, AttItemSpec attItemSpec) {
        String dataType = attItemSpec.getDataType().code;
        String unit = attItemSpec.getUnit();
        int dataAccuracy = attItemSpec.getDataAccuracy();
        String precisionTail = attItemSpec.getPrecisionTail();

        BigDecimal valueLong = BigDecimal.ZERO;
        // For data type code "1" the unit decides the result. Unit day scales the summed days.
        // Units hour and minute divide the summed seconds by 3600 or 60. Unit second stores the
        // raw seconds without rounding. Any other unit leaves zero.
        if (HRStringUtils.equals(dataType, "1")) {
            // 类型为时间型
            switch (unit) {
                case "day":
                    valueLong = scale(value, dataAccuracy, 1, precisionTail);
                    break;
                case "hour":
                    valueLong = scale(valueSecond, dataAccuracy, TimeConstants.SECOND_OF_ONE_HOUR, precisionTail);
                    break;
                case "minute":
                    valueLong = scale(valueSecond, dataAccuracy, 60, precisionTail);
                    break;
                case "second":
                    valueLong = valueSecond;
                    break;
                default:
            }
        } else if (HRStringUtils.equals(dataType, "0")) {
            // For data type code "0", only the unit "time" is converted; any other unit returns
            // zero.
            if (HRStringUtils.equals(unit, "time")) {
                // 类型为次数
                if (null == value) {
                    return valueLong;
                }
                valueLong = scale(value, dataAccuracy, 1, precisionTail);
            }
        }
        return valueLong;
    }

    /**
     * Divides value by divisor, keeping dataAccuracy decimals. For example, 5400 seconds in hours
     * with 2 decimals gives 1.50. For 5000 seconds the result 1.3888… becomes 1.39 with half-up
     * rounding, 1.38 rounding down, or 1.39 rounding up.
     */
    private BigDecimal scale(BigDecimal value, int dataAccuracy, int divisor, String precisionTail) {
        // The int passed to BigDecimal.divide is a legacy rounding mode. The default 4 is half-up,
        // tail "2" gives 1 (round down), and tail "3" gives 0 (round up).
        int roundingMode = 4;
        switch (precisionTail) {
            case "2":
                roundingMode = 1;
                break;
            case "3":
                roundingMode = 0;
                break;
            default:
        }
        // 保留dataAccuracy位小数，按小数尾数规则舍入
        return value.divide(new BigDecimal(divisor), dataAccuracy, roundingMode);
    }
}
