/*
 * The default attendance scheme. Phase 0 splits each date into raw time buckets (its own day and
 * the days on either side). The attendance phase matches the attendance rule (scene tp) to the
 * date's in-shift buckets no leave bill covers and books worked, late, early, missing-punch and
 * absent time. The leave phase matches the leave rule (scene vp, the file's leave plan) to the
 * in-shift buckets a leave bill covers, converts them by the shift or the calendar and rounds
 * them. The overtime phase matches the overtime rule (scene otp) to the buckets an overtime bill
 * covers, deducts and rounds them. Within a phase each step works on the output of the step before
 * it. The attendance and overtime scenes have no plan on the file, so their policies are asked for
 * plan 0 (the scene's policy for every plan). Building the scheme registers the rule types with
 * the rule-engine data.
 */
package kd.wtc.wtes.business.std.scheme;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtes.business.core.scheme.TiePhase;
import kd.wtc.wtes.business.core.scheme.TiePhaseIdentity;
import kd.wtc.wtes.business.core.scheme.TieScheme;
import kd.wtc.wtes.business.core.scheme.TieSchemeIdentity;
import kd.wtc.wtes.business.core.scheme.TieStep;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;
import kd.wtc.wtes.business.executor.common.RuleMatchEvaluator;
import kd.wtc.wtes.business.executor.rlotcal.OtRoundEvaluator;
import kd.wtc.wtes.business.executor.rlotcal.OtSubEvaluator;
import kd.wtc.wtes.business.executor.rlra.RawTimeBucketEvaluator;
import kd.wtc.wtes.business.executor.rltp.AttResultEvaluator;
import kd.wtc.wtes.business.executor.rlva.VaRoundEvaluator;
import kd.wtc.wtes.business.executor.rlva.VaShiftCalendarEvaluator;
import kd.wtc.wtes.business.init.TieInitializerRuleEngine;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.RuleEngineEnum;
import kd.wtc.wtes.business.model.VaAttPackage;
import kd.wtc.wtes.business.model.rlotcal.OtRuleCalConfig;
import kd.wtc.wtes.business.model.rlra.TimeBucketPositionEnum;
import kd.wtc.wtes.business.model.rltp.AttendanceRule;
import kd.wtc.wtes.business.model.rlva.VaCalculateRule;
import kd.wtc.wtes.business.std.chain.TieContextStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.common.enums.TiePhaseRusultEnum;

public final class TieDefaultScheme {

    private static final Function<TieContextStd, TimeSeqVersion> NO_PLAN = context -> RuleMatchEvaluator.plan(0L, null);

    private static final Function<TieContextStd, TimeSeqVersion> VA_PLAN = context -> {
        AttFileModel attFile = ContextUtil.getCurrentAttFile(context);
        VaAttPackage vaPlan = attFile == null ? null : attFile.getAttVaPackage(context.getChainDate());
        return vaPlan == null ? null : RuleMatchEvaluator.plan(vaPlan.getId(), vaPlan.getNumber());
    };

    private TieDefaultScheme() {
    }

    public static TieScheme create() {
        TieInitializerRuleEngine.registerRuleBuilder(AttendanceRule.ENTITY, AttendanceRule::new);
        TieInitializerRuleEngine.registerRuleBuilder(VaCalculateRule.ENTITY, VaCalculateRule::new);
        TieInitializerRuleEngine.registerRuleBuilder(OtRuleCalConfig.ENTITY, OtRuleCalConfig::new);
        TieSchemeIdentity schemeIdentity = new TieSchemeIdentity(1L, "default");
        List<TiePhase> phases = new ArrayList<>(4);
        phases.add(phase(schemeIdentity, 0, "raw", new String[]{"rawTimeBucket"}, RawTimeBucketEvaluator::new));
        phases.add(phase(schemeIdentity, 1, "attendance", new String[]{"attRuleMatch", "attResult"},
                () -> new RuleMatchEvaluator(RuleEngineEnum.tp, AttendanceRule.class, AttendanceRule.ENTITY, NO_PLAN,
                        bucket -> bucket.getTimeBucketPosition() == TimeBucketPositionEnum.IN_SHIFT
                                && bucket.getAttendanceBillTag().getVaBillEntryId() == 0L),
                AttResultEvaluator::new));
        phases.add(phase(schemeIdentity, 2, "vacation", new String[]{"vaRuleMatch", "vaShiftCalendar", "vaRound"},
                () -> new RuleMatchEvaluator(RuleEngineEnum.vp, VaCalculateRule.class, VaCalculateRule.ENTITY, VA_PLAN,
                        bucket -> bucket.getAttendanceBillTag().getVaBillEntryId() != 0L
                                && bucket.getTimeBucketPosition() == TimeBucketPositionEnum.IN_SHIFT),
                VaShiftCalendarEvaluator::new, VaRoundEvaluator::new));
        phases.add(phase(schemeIdentity, 3, "overtime", new String[]{"otRuleMatch", "otSub", "otRound"},
                () -> new RuleMatchEvaluator(RuleEngineEnum.otp, OtRuleCalConfig.class, OtRuleCalConfig.ENTITY, NO_PLAN,
                        bucket -> bucket.getAttendanceBillTag().getOtBillId() != 0L),
                OtSubEvaluator::new, OtRoundEvaluator::new));
        return new TieScheme(schemeIdentity, phases);
    }

    private static TiePhase phase(TieSchemeIdentity schemeIdentity, int index, String number, String[] stepNumbers,
                                  Supplier<?>... evaluatorFactories) {
        TiePhaseIdentity phaseIdentity = new TiePhaseIdentity(number, number, schemeIdentity, index, true,
                TiePhaseRusultEnum.LEAF, index + 1L, 0L);
        List<TieStep> steps = new ArrayList<>(stepNumbers.length);
        for (int i = 0; i < stepNumbers.length; i++) {
            steps.add(new TieStep(new TieStepIdentity(stepNumbers[i], phaseIdentity, i), evaluatorFactories[i]));
        }
        return new TiePhase(phaseIdentity, steps);
    }
}
