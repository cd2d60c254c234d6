/*
 * Runs the quota engine's validators in order: the parameter validators once after the
 * initializers, the line validators before each line's chains. The first failure stops the run
 * (parameters) or the line. The standard line validators check that the person's attendance
 * record was initialised and that every legal file range of the person has its file loaded.
 */
package kd.wtc.wtes.business.quota.validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.common.enums.AttendPersonInitEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;
import kd.wtc.wtes.business.quota.QuotaException;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

/**
 * Each list is walked in order, and a validator's QuotaException propagates at once, so the
 * validators after it never run for that call.
 */
public class QuotaValidatorExecutor {

    /**
     * A check of the run's parameters (attSubject and lineVars are null) or of one line.
     */
    public interface QuotaValidator {
        /**
         * Any method with this signature fits, so the standard checks below are plain static
         * methods added as method references.
         */
        void validate(QuotaRequest request, Map<String, Object> engineVars, Map<String, Object> initParams,
                      AttPersonRange attSubject, Map<String, Object> lineVars) throws QuotaException;
    }

    /**
     * Empty with the default constructor, so validateParams then does nothing.
     */
    private final List<QuotaValidator> paramValidators;
    private final List<QuotaValidator> lineValidators;

    public QuotaValidatorExecutor() {
        // The standard line order checks the attendance record before the files, so a person
        // failing both gets the attendance-record error.
        this(Collections.emptyList(), standardLineValidators());
    }

    public QuotaValidatorExecutor(List<QuotaValidator> paramValidators, List<QuotaValidator> lineValidators) {
        // Both lists are kept by reference, not copied; a later change by the caller changes later
        // runs.
        this.paramValidators = paramValidators;
        this.lineValidators = lineValidators;
    }

    public void validateParams(QuotaRequest request, Map<String, Object> engineVars, Map<String, Object> initParams)
            throws QuotaException {
        for (QuotaValidator validator : paramValidators) {
            // Parameter checks have no line, so attSubject and lineVars are always null here.
            validator.validate(request, engineVars, initParams, null, null);
        }
    }

    public void validateLine(QuotaRequest request, Map<String, Object> engineVars, Map<String, Object> initParams,
                             AttPersonRange attSubject, Map<String, Object> lineVars) throws QuotaException {
        for (QuotaValidator validator : lineValidators) {
            validator.validate(request, engineVars, initParams, attSubject, lineVars);
        }
    }

    private static List<QuotaValidator> standardLineValidators() {
        List<QuotaValidator> validators = new ArrayList<>(2);
        validators.add(QuotaValidatorExecutor::validateAttPerson);
        validators.add(QuotaValidatorExecutor::validateAttFile);
        return validators;
    }

    /** The person's attendance record must be loaded (ATT_PERINFO) and initialised. */
    private static void validateAttPerson(QuotaRequest request, Map<String, Object> engineVars, Map<String, Object> initParams,
                                          AttPersonRange attSubject, Map<String, Object> lineVars) throws QuotaException {
        // A missing ATT_PERINFO entry and a missing person map both fail with the same "initial
        // info empty" error.
        AttendPersonData attendPersonData = (AttendPersonData) initParams.get("ATT_PERINFO");
        if (attendPersonData == null || attendPersonData.getBid2AttendPersonMap() == null) {
            throw new QuotaException(TieEngineErrorCodes.getLineValidateErr(), ResManager.loadKDString("考勤人初始化信息为空，存在异常。",
                    "AttPersonSingleValidator_0", "wtc-wtes-business"));
        }
        // The map is looked up by the subject's person id.
        AttendPerson attendPerson = attendPersonData.getBid2AttendPersonMap().get(attSubject.getPersonId());
        if (attendPerson == null || !attendPerson.getInitSuccess()) {
            // An absent person has no exception type, so both an absent person and one with an
            // empty type get the generic message; otherwise the message names the item that
            // AttendPersonInitEnum gives for the type.
            String type = attendPerson == null ? null : attendPerson.getExceptionType();
            throw new QuotaException(TieEngineErrorCodes.getLineValidateErr(), WTCStringUtils.isEmpty(type)
                    ? ResManager.loadKDString("该考勤档案初始化信息不完整，请联系系统管理员处理。", "AttPersonSingleValidator_1", "wtc-wtes-business")
                    : ResManager.loadKDString("该考勤档案初始化信息不完整，请检查档案人员的“{0}”信息。", "AttPersonSingleValidator_2",
                    "wtc-wtes-business", AttendPersonInitEnum.getNameByNum(type)));
        }
    }

    /** Every legal file range of the person must have its file among the loaded ones (ATT_FILE). */
    private static void validateAttFile(QuotaRequest request, Map<String, Object> engineVars, Map<String, Object> initParams,
                                        AttPersonRange attSubject, Map<String, Object> lineVars) throws QuotaException {
        // With no ATT_FILE cabinet every legal range fails the check below.
        AttFileCabinet cabinet = (AttFileCabinet) initParams.get("ATT_FILE");
        for (AttFileInfo info : attSubject.getAttFileInfoList()) {
            // A null or false legal flag skips the range, so a person with only such ranges
            // passes.
            if (!Boolean.TRUE.equals(info.getLegal())) {
                continue;
            }
            // A file counts as loaded when its first version's bid equals the range's file bo id:
            // a range for bo 100 passes if a loaded file starts with version bid 100, and files
            // with no versions never match.
            boolean loaded = cabinet != null && cabinet.getByAttPersonId(attSubject.getPersonId()).stream()
                    .anyMatch(bo -> !bo.getVersions().isEmpty() && bo.getVersions().get(0).getBid() == info.getAttFileBaseBoId());
            if (!loaded) {
                // Fails on the first range without a loaded file, naming that file bo id; the
                // person's later ranges are not checked.
                throw new QuotaException(TieEngineErrorCodes.getLineValidateErr(), ResManager.loadKDString(
                        "考勤档案[%s]不存在或已失效。", "QuotaValidatorExecutor_0", "wtc-wtes-business", info.getAttFileBaseBoId()));
            }
        }
    }
}
