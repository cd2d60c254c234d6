/*
 * Loads the attendance files of the run's persons (ATT_FILE): every version of the run's files
 * (BoIds; all of the persons' files when the run names none) from wtp_attfilebase, grouped per
 * attendance person into one time sequence per file. Each version carries its ids, the file's own
 * start and end, the employee-relation discard flag, work schedule, attendance mode and time zone;
 * the plans chosen at construction (all by default) are added: the leave plan, and the formula
 * plan packages scheduled on the version (versions from wtp_formulaplan). Exception plans are not
 * loaded here. Reads no earlier init data.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.attfile.AttFileScheduleEntity;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.enums.AttFilePlanEnum;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.TimeZone;
import kd.wtc.wtes.business.model.VaAttPackage;
import kd.wtc.wtes.business.model.WorkScheduleSimple;
import kd.wtc.wtes.business.model.rlfm.FormulaPlanPackage;
import kd.wtc.wtes.business.util.TimeSeqEntityGenerateUtils;

/**
 * Both plan loads depend on the plan kinds fixed at construction, so one instance always attaches
 * the same kinds of plan to every file it loads.
 */
public class TieInitializerAttFile implements TieParamInitializer {

    private static final Log LOG = LogFactory.getLog(TieInitializerAttFile.class);

    public static final String ENTITY_ATT_FILE = "wtp_attfilebase";
    public static final String ENTITY_FORMULA_PLAN = "wtp_formulaplan";

    private static final String FILE_FIELDS = "id,boid,bsed,bsled,attperson,employee,person,depemp,org,startdate,enddate,"
            + "epreldiscard,workschedule,attmode,timezone,timezone.timedif,vaplan,vaplan.number,"
            + "formulaplanentry.formulaplan,formulaplanentry.startdate,formulaplanentry.enddate";
    private static final String PLAN_FIELDS = "id,boid,number,bsed,bsled,entryentity.formulaconfig";

    /**
     * Holds this instance's own copy of the plan kinds; a null or empty set at construction leaves
     * it empty, so neither the leave plan nor any formula plan is attached.
     */
    private final Set<AttFilePlanEnum> planEnums;

    public TieInitializerAttFile() {
        this(EnumSet.allOf(AttFilePlanEnum.class));
    }

    /** Loads only the given plan kinds onto the file versions. */
    public TieInitializerAttFile(Set<AttFilePlanEnum> planEnums) {
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
        // is handled first; the copy also keeps later changes to the caller's set from reaching
        // this instance.
        this.planEnums = planEnums == null || planEnums.isEmpty() ? EnumSet.noneOf(AttFilePlanEnum.class) : EnumSet.copyOf(planEnums);
    }

    @Override
    public InitParamResult init(InitParam initParam) {
        // The run's person ids and file BoIds pass straight to load; the result is a success even
        // when no file is found.
        AttFileCabinet cabinet = load(initParam.getAttPersonIds(), initParam.getAttFileBoIdList());
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieInitializerAttFile loaded files of {} persons", cabinet.getAttFileTimeSeqBoMap().size());
        }
        return InitParamResult.success(cabinet);
    }

    @Override
    public String category() {
        return "ATT_FILE";
    }

    /** The files of the persons, limited to the BoIds when any are given. */
    public AttFileCabinet load(Collection<Long> attPersonIds, Collection<Long> attFileBoIds) {
        Map<Long, List<TimeSeqBo<AttFileModel>>> cabinetMap = new HashMap<>(16);
        // Without person ids no query runs and the cabinet is empty, even when BoIds are given.
        if (WTCCollections.isEmpty(attPersonIds)) {
            return new AttFileCabinet(cabinetMap);
        }
        QFilter filter = new QFilter("attperson.id", "in", attPersonIds);
        // BoIds only narrow the person filter; a null or empty BoId list keeps every file of the
        // persons.
        if (WTCCollections.isNotEmpty(attFileBoIds)) {
            filter.and("boid", "in", attFileBoIds);
        }
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY_ATT_FILE).query(FILE_FIELDS, filter.toArray());
        // Formula plans are queried once for all rows and before any model is built, because
        // toModel looks each scheduled plan up in this map.
        Map<Long, TimeSeqBo<FormulaPlanPackage>> formulaPlans = planEnums.contains(AttFilePlanEnum.FM)
                ? loadFormulaPlans(rows) : Collections.emptyMap();
        // Person id, then file BoId, then versions, in query row order. Example: rows of person 7
        // with BoIds 100, 100 and 200 give two lists of sizes 2 and 1, so person 7 gets two time
        // sequences.
        Map<Long, Map<Long, List<AttFileModel>>> personFileVersions = new LinkedHashMap<>(16);
        for (DynamicObject row : rows) {
            AttFileModel model = toModel(row, formulaPlans);
            personFileVersions.computeIfAbsent(model.getAttPersonId(), k -> new LinkedHashMap<>(4))
                    .computeIfAbsent(model.getBid(), k -> new ArrayList<>(4)).add(model);
        }
        for (Map.Entry<Long, Map<Long, List<AttFileModel>>> entry : personFileVersions.entrySet()) {
            List<TimeSeqBo<AttFileModel>> files = new ArrayList<>(entry.getValue().size());
            for (List<AttFileModel> versions : entry.getValue().values()) {
                // Each BoId's versions become one multi-version time sequence.
                files.add(TimeSeqBo.ofMultiTimeSeq(versions));
            }
            cabinetMap.put(entry.getKey(), files);
        }
        return new AttFileCabinet(cabinetMap);
    }

    private AttFileModel toModel(DynamicObject row, Map<Long, TimeSeqBo<FormulaPlanPackage>> formulaPlans) {
        // The version's ids and its bsed and bsled come from the row's time-seq entity, which the
        // date fallbacks below read.
        AttFileModel model = new AttFileModel(TimeSeqEntityGenerateUtils.getTimeSeqEntity(row));
        model.setAttPersonId(row.getLong("attperson.id"));
        // idOrNull turns an id of 0 into null, so an empty reference stays unset rather than
        // pointing at id 0.
        model.setEmployeeId(idOrNull(row, "employee.id"));
        model.setPersonBoid(idOrNull(row, "person.id"));
        model.setDepempBoid(idOrNull(row, "depemp.id"));
        model.setOrgId(idOrNull(row, "org.id"));
        LocalDate startDate = toLocalDate(row.getDate("startdate"));
        LocalDate endDate = toLocalDate(row.getDate("enddate"));
        // A file start or end the row leaves empty falls back to the version's bsed or bsled.
        model.setStartDate(startDate == null ? model.getTimeSeqInfo().getBsed() : startDate);
        model.setEndDate(endDate == null ? model.getTimeSeqInfo().getBlsed() : endDate);
        model.setEpRelDiscard(row.getBoolean("epreldiscard"));
        Long workScheduleId = idOrNull(row, "workschedule.id");
        model.setWorkSchedule(workScheduleId == null ? null : new WorkScheduleSimple(workScheduleId));
        String attMode = row.getString("attmode");
        // The row value may hold either the mode's code or its enum name; without a match the mode
        // stays unset.
        for (AttModeEnum mode : AttModeEnum.values()) {
            if (mode.getCode().equals(attMode) || mode.name().equals(attMode)) {
                model.setAttMode(mode);
            }
        }
        Long timeZoneId = idOrNull(row, "timezone.id");
        // The zone keeps its offset from timezone.timedif, read from the same row, so no further
        // query is needed.
        model.setTimeZone(timeZoneId == null ? null : new TimeZone(timeZoneId, row.getInt("timezone.timedif")));
        Long vaPlanId = idOrNull(row, "vaplan.id");
        // A leave plan is attached only when VA is among the chosen kinds and the row references a
        // plan.
        if (vaPlanId != null && planEnums.contains(AttFilePlanEnum.VA)) {
            model.setAttVaPackage(new VaAttPackage(vaPlanId, row.getString("vaplan.number")));
        }
        if (planEnums.contains(AttFilePlanEnum.FM)) {
            List<AttFileScheduleEntity<TimeSeqBo<FormulaPlanPackage>>> plans = new ArrayList<>(4);
            for (DynamicObject entry : row.getDynamicObjectCollection("formulaplanentry")) {
                // A scheduled plan with no loaded versions is skipped; each kept entry keeps its
                // own start and end dates, which stay null when the row leaves them empty.
                TimeSeqBo<FormulaPlanPackage> plan = formulaPlans.get(entry.getLong("formulaplan.id"));
                if (plan != null) {
                    plans.add(new AttFileScheduleEntity<>(plan, toLocalDate(entry.getDate("startdate")),
                            toLocalDate(entry.getDate("enddate"))));
                }
            }
            // Set even when empty, but only when FM is chosen; otherwise the list is never
            // touched.
            model.setAttFormulaPlanPackageList(plans);
        }
        return model;
    }

    /** Formula plan BoId -> the plan's versions, for the plans the file rows schedule. */
    private static Map<Long, TimeSeqBo<FormulaPlanPackage>> loadFormulaPlans(DynamicObject[] fileRows) {
        // The set merges plan BoIds that several file rows schedule, so each plan is queried once.
        Set<Long> planBoIds = new HashSet<>(16);
        for (DynamicObject row : fileRows) {
            for (DynamicObject entry : row.getDynamicObjectCollection("formulaplanentry")) {
                planBoIds.add(entry.getLong("formulaplan.id"));
            }
        }
        Map<Long, TimeSeqBo<FormulaPlanPackage>> result = new HashMap<>(16);
        // No scheduled plan means no second query.
        if (planBoIds.isEmpty()) {
            return result;
        }
        DynamicObject[] planRows = new HRBaseServiceHelper(ENTITY_FORMULA_PLAN)
                .query(PLAN_FIELDS, new QFilter("boid", "in", planBoIds).toArray());
        Map<Long, List<FormulaPlanPackage>> versions = new LinkedHashMap<>(16);
        for (DynamicObject planRow : planRows) {
            // Config ids keep the order of the plan row's entries.
            List<Long> configIds = new ArrayList<>(4);
            for (DynamicObject entry : planRow.getDynamicObjectCollection("entryentity")) {
                configIds.add(entry.getLong("formulaconfig.id"));
            }
            FormulaPlanPackage plan = new FormulaPlanPackage(TimeSeqEntityGenerateUtils.getTimeSeqEntity(planRow), configIds);
            // Plan versions are grouped by BoId, the same key the file rows' formula plan entries
            // are looked up by in toModel.
            versions.computeIfAbsent(plan.getBid(), k -> new ArrayList<>(4)).add(plan);
        }
        for (Map.Entry<Long, List<FormulaPlanPackage>> entry : versions.entrySet()) {
            result.put(entry.getKey(), TimeSeqBo.ofMultiTimeSeq(entry.getValue()));
        }
        return result;
    }

    private static Long idOrNull(DynamicObject row, String path) {
        // An id of 0 is taken to mean no reference.
        long id = row.getLong(path);
        return id == 0L ? null : id;
    }

    /**
     * Keeps a missing date as null instead of converting it.
     */
    private static LocalDate toLocalDate(Date date) {
        return date == null ? null : WTCDateUtils.toLocalDate(date);
    }
}
