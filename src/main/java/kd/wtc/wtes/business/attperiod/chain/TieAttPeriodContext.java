/*
 * Context of the attendance-period summary: the data loaded for the period's persons.
 */
package kd.wtc.wtes.business.attperiod.chain;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtes.business.attperiod.SummaryDataProvider;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttItemSpecData;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.ShiftSpecData;
import kd.wtc.wtes.business.model.ShiftTable;
import kd.wtc.wtes.business.model.attendperson.AttendPersonModel;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;

public interface TieAttPeriodContext {

    AttFileCabinet getAttFileCabinet();

    ShiftSpecData getShiftSpecData();

    ShiftTable getShiftTable();

    String getVersion();

    Map<Long, List<PerAttPeriod>> getPerAttPeriodMap();

    SummaryDataProvider getSummaryDataProvider();

    AttPeriodTable getAttPeriodTable();

    AttFileModel getAttFileModelById(long attPersonId, Long attFileId);

    /**
     * The date the period's rules are taken at: the earlier of the period end and the file's end.
     */
    LocalDate getPeriodDate(PerAttPeriod perAttPeriod, AttFileModel attFileModel);

    /** The date the period's rules are taken at, for the period's own file (the period end without one). */
    LocalDate getPeriodDate(PerAttPeriod perAttPeriod);

    /** The rule-engine data of the run (RULE_ENGINE). */
    RuleEngineMetaData getRuleEngineMetaData();

    AttendPersonModel getAttendPersonModel(AttFileModel attFileModel, LocalDate date);

    AttItemSpecData getAttItemSpecData();
}
