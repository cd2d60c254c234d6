/*
 * The period summary's context over a finished run: its init data (files, periods, persons, shifts,
 * items) and the records the run stored.
 */
package kd.wtc.wtes.business.attperiod.chain;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.attperiod.SummaryDataProvider;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.ShiftSpecData;
import kd.wtc.wtes.business.model.ShiftTable;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;
import kd.wtc.wtes.business.model.attendperson.AttendPersonModel;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;

/**
 * Everything except the version, zone and data provider is read from initParams by a fixed key and
 * cast on each call. A missing key gives null, and a value of another type throws
 * ClassCastException in that getter.
 */
public class TieAttPeriodContextStd implements TieAttPeriodContext {

    private final String version;
    private final ZoneId zoneId;
    /**
     * Kept by reference, so entries put into the map after construction are seen by the getters.
     */
    private final Map<String, Object> initParams;
    private final SummaryDataProvider summaryDataProvider;

    public TieAttPeriodContextStd(String version, ZoneId zoneId, Map<String, Object> initParams, SummaryDataProvider summaryDataProvider) {
        this.version = version;
        this.zoneId = zoneId;
        this.initParams = initParams;
        this.summaryDataProvider = summaryDataProvider;
    }

    @Override
    public AttFileCabinet getAttFileCabinet() {
        return (AttFileCabinet) initParams.get("ATT_FILE");
    }

    @Override
    public ShiftSpecData getShiftSpecData() {
        return (ShiftSpecData) initParams.get("SHIFT_SPEC");
    }

    @Override
    public ShiftTable getShiftTable() {
        return (ShiftTable) initParams.get("ROSTER");
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public Map<Long, List<PerAttPeriod>> getPerAttPeriodMap() {
        // Goes through getAttPeriodTable, so a missing ATT_PERIOD entry throws
        // NullPointerException here instead of returning null.
        return getAttPeriodTable().getPerAttPeriodMap();
    }

    @Override
    public SummaryDataProvider getSummaryDataProvider() {
        return summaryDataProvider;
    }

    @Override
    public AttPeriodTable getAttPeriodTable() {
        return (AttPeriodTable) initParams.get("ATT_PERIOD");
    }

    @Override
    public AttFileModel getAttFileModelById(long attPersonId, Long attFileId) {
        // A null file id returns null without touching the cabinet. Otherwise the ATT_FILE cabinet
        // must be present.
        return attFileId == null ? null : getAttFileCabinet().getByAttPersonIdAndFileId(attPersonId, attFileId.longValue());
    }

    @Override
    public LocalDate getPeriodDate(PerAttPeriod perAttPeriod, AttFileModel attFileModel) {
        // attFileModel must be non-null. The earlier date is converted in this context's zone, so
        // the resulting day depends on zoneId. For example, a period ending 31 March with a file
        // blsed date of 15 March gives 15 March, while a file ending in April gives 31 March.
        return WTCDateUtils.toLocalDate(WTCDateUtils.getMinDate(perAttPeriod.getPerAttEndDate(),
                WTCDateUtils.toDate(attFileModel.getTimeSeqInfo().getBlsed())), zoneId);
    }

    @Override
    public LocalDate getPeriodDate(PerAttPeriod perAttPeriod) {
        AttFileModel attFileModel = getAttFileModelById(perAttPeriod.getPersonId(), perAttPeriod.getFileId());
        // When the period has no file id, or the cabinet has no such file, the period end alone is
        // used, converted in the same zone.
        return attFileModel == null ? WTCDateUtils.toLocalDate(perAttPeriod.getPerAttEndDate(), zoneId) : getPeriodDate(perAttPeriod, attFileModel);
    }

    @Override
    public RuleEngineMetaData getRuleEngineMetaData() {
        return (RuleEngineMetaData) initParams.get("RULE_ENGINE");
    }

    @Override
    public AttendPersonModel getAttendPersonModel(AttFileModel attFileModel, LocalDate date) {
        // Needs the ATT_PERINFO entry and finds the person version through getByBidAndDate with
        // the file model and the date.
        return ((AttendPersonData) initParams.get("ATT_PERINFO")).getByBidAndDate(attFileModel, date);
    }

    @Override
    public AttItemSpecData getAttItemSpecData() {
        return (AttItemSpecData) initParams.get("ATT_ITEM_SPEC");
    }
}
