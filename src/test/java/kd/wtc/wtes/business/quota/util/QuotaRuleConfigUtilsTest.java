/*
 * Tests how getRuleConfig picks a quota rule version for a scheme on a date. A scheme that does
 * not use the rule engine takes its own rule's version valid on that date. A scheme that uses the
 * engine resolves rule ids from hbp_rulepolicy rows and looks their versions up in the rule engine
 * metadata held in the context's init params. The store is cleared before and after each test so
 * policy rows never carry over.
 */
package kd.wtc.wtes.business.quota.util;

import static kd.wtc.wtes.business.quota.QuotaFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.*;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtes.business.model.rlqt.QTRule;
import kd.wtc.wtes.business.model.rlqt.QTScheme;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.business.ruleengine.RuleEngineMetaData;

class QuotaRuleConfigUtilsTest {

    /** Rule 40 has versions 41 (2023) and 42 (from 2024); rule 50 has version 51 from 2024. */
    private static final TimeSeqBo<QTRule> RULE_40 = TimeSeqBo.ofMultiTimeSeq(Arrays.asList(
            new QTRule(new TimeSeqInfoImpl(41L, 40L, ld("2023-01-01"), ld("2023-12-31"))),
            new QTRule(new TimeSeqInfoImpl(42L, 40L, ld("2024-01-01"), ld("2999-12-31")))));

    private QuotaContextStd context;

    @BeforeEach
    void context() {
        EntityStore.clear();
        // A calendar-2024 context with no previous file.
        context = ctx(initParams(), new HashMap<>(), rest("2024-01-01", "2024-12-31", null, null, null, null));
        Map<Long, TimeSeqBo<?>> rules = new HashMap<>();
        rules.put(40L, RULE_40);
        rules.put(50L, TimeSeqBo.ofMultiTimeSeq(Collections.singletonList(new QTRule(new TimeSeqInfoImpl(51L, 50L, ld("2024-01-01"), ld("2999-12-31"))))));
        // Rule engine metadata maps rule 40 and rule 50 to their version sequences; the second
        // list is empty.
        context.getInitParams().put("RULE_ENGINE", new RuleEngineMetaData(rules, Collections.<Long>emptyList()));
    }

    @AfterEach
    void clear() {
        EntityStore.clear();
    }

    /** A rule-engine policy row of scheme 32 sending person 1 to the rule. */
    private static void policy(long id, int seq, long ruleId) {
        // Each row belongs to scheme 32, matches attendance person PERSON and returns the given
        // rule id; seq orders rows of the same scheme.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("bizapp", "wtp");
        row.put("scene", "wtc_scene_quota_v2");
        row.put("planid", 32L);
        row.put("seq", seq);
        row.put("isdefault", false);
        row.put("conditions", Collections.singletonMap("attperson", PERSON));
        row.put("results", Collections.singletonMap("wtp_qtrule", ruleId));
        EntityStore.load("hbp_rulepolicy", Collections.singletonList(row));
    }

    @Test
    void withoutTheRuleEngineTheSchemesRuleVersionOfTheDateApplies() {
        // Scheme 30 does not use the engine, so rule 40's version valid on 2024-06-01 (42) is
        // chosen; scheme 31 has no rule and gives null.
        assertEquals(42L, QuotaRuleConfigUtils.getRuleConfig(context, new QTScheme(30L, "SCHEME-30", false, RULE_40), ld("2024-06-01")).getId());
        assertNull(QuotaRuleConfigUtils.getRuleConfig(context, new QTScheme(31L, "SCHEME-31", false, null), ld("2024-06-01")));
    }

    @Test
    void theRuleEngineMustReturnExactlyOneRuleWithAVersionOnTheDate() {
        QTScheme scheme = new QTScheme(32L, "SCHEME-32", true, null);
        // The scheme uses the engine but no policy row exists yet, so no rule is returned.
        assertNull(QuotaRuleConfigUtils.getRuleConfig(context, scheme, ld("2024-06-01")));

        policy(1L, 1, 40L);
        assertEquals(42L, QuotaRuleConfigUtils.getRuleConfig(context, scheme, ld("2024-06-01")).getId());
        // One policy returns rule 40, which has no version in 2022, so the lookup fails with the
        // mismatch message.
        assertEquals("核算时间范围内，考勤档案中的定额方案下规则引擎的规则不匹配，请检查定额方案中规则引擎相关配置。", assertThrows(KDBizException.class,
                () -> QuotaRuleConfigUtils.getRuleConfig(context, scheme, ld("2022-06-01"))).getMessage());

        // A second row returning rule 50 makes two rules valid on 2024-06-01, which fails with the
        // single-rule message.
        policy(2L, 2, 50L);
        assertEquals("定额方案里的规则引擎只能配置一个规则返回。", assertThrows(KDBizException.class,
                () -> QuotaRuleConfigUtils.getRuleConfig(context, scheme, ld("2024-06-01"))).getMessage());
        // in 2023 only rule 40 has a version
        assertEquals(41L, QuotaRuleConfigUtils.getRuleConfig(context, scheme, ld("2023-06-01")).getId());
    }
}
