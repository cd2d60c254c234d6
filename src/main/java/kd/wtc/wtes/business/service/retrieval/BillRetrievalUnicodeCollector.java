/*
 * Collects the retrieval items the bill rules of a category use. The rules of a category are the
 * versions of its rule entity (VA: wtp_varule, OT: wtp_otcalrule; other categories have none)
 * valid in the period asked for; the items are the unique codes of the CONFIG conditions in each
 * rule's "conditions" JSON (an AccessDto). The retrieval configuration (wtbd_retrievalitem, the
 * retrieval service's items) then tells each code's source: source "1" is read from the bill
 * (context), anything else from the database.
 */
package kd.wtc.wtes.business.service.retrieval;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.retrieval.service.RetrievalService;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.retrieval.RetrievalTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.ExTieRetrievalData;
import kd.wtc.wtes.business.model.access.AccessDto;
import kd.wtc.wtes.business.model.access.ConditionDto;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalArgs;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalUnicodeContainer;
import kd.wtc.wtes.business.model.rlotcal.OtRuleCalConfig;
import kd.wtc.wtes.business.model.rlva.VaCalculateRule;

public class BillRetrievalUnicodeCollector {

    private static final BillRetrievalUnicodeCollector INSTANCE = new BillRetrievalUnicodeCollector();

    /** Bill category -> the entity of its calculation rules. */
    private static final Map<String, String> RULE_ENTITIES = new HashMap<>(4);

    static {
        RULE_ENTITIES.put("VA", VaCalculateRule.ENTITY);
        RULE_ENTITIES.put("OT", OtRuleCalConfig.ENTITY);
    }

    public static BillRetrievalUnicodeCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Rule-engine mode: the codes of the args' category for its person on the chain date (none
     * when the person has no attendance file that day), already sorted by source.
     */
    public BillRetrievalUnicodeContainer collectItemUniqueCodesOfEngine(BillRetrievalArgs args) {
        String category = args.getCategory();
        LocalDate chainDate = args.getChainDate();
        AttFileCabinet cabinet = WTCCollections.isEmpty(args.getInitParams()) ? null : (AttFileCabinet) args.getInitParams().get("ATT_FILE");
        BillRetrievalUnicodeContainer container;
        if (cabinet == null || chainDate == null || cabinet.getByAttPersonIdAndDate(args.getAttPersonId(), chainDate) == null) {
            container = new BillRetrievalUnicodeContainer();
            container.setCategory(category);
        } else {
            container = collect(category, chainDate, chainDate);
        }
        arrangeUnicodeByRetrievalConfig(Collections.singletonList(container));
        return container;
    }

    /**
     * Direct mode: the codes of the category's rules valid anywhere in the span of the cabinet's
     * file versions; null when the category has no rules or there are no files.
     */
    public BillRetrievalUnicodeContainer collectAllItemUniqueCodes(AttFileCabinet attFileCabinet, String category, BillRetrievalArgs args) {
        if (attFileCabinet == null || !RULE_ENTITIES.containsKey(category)) {
            return null;
        }
        LocalDate min = null;
        LocalDate max = null;
        for (List<TimeSeqBo<AttFileModel>> files : attFileCabinet.getAttFileTimeSeqBoMap().values()) {
            for (TimeSeqBo<AttFileModel> file : files) {
                for (AttFileModel version : file.getVersions()) {
                    min = version.getStartDate() != null && (min == null || version.getStartDate().isBefore(min)) ? version.getStartDate() : min;
                    max = version.getEndDate() != null && (max == null || version.getEndDate().isAfter(max)) ? version.getEndDate() : max;
                }
            }
        }
        return min == null ? null : collect(category, min, max);
    }

    /** Sorts each container's codes into context and database codes by the retrieval configuration. */
    public void arrangeUnicodeByRetrievalConfig(List<BillRetrievalUnicodeContainer> containers) {
        Set<String> all = Sets.newHashSetWithExpectedSize(16);
        containers.forEach(container -> all.addAll(container.getAllUnicode()));
        if (all.isEmpty()) {
            return;
        }
        Set<String> contextCodes = Sets.newHashSetWithExpectedSize(16);
        for (DynamicObject item : new HRBaseServiceHelper(RetrievalService.ENTITY_ITEM).query("uniquecode,source",
                new QFilter("uniquecode", "in", new ArrayList<>(all)).toArray())) {
            if ("1".equals(item.getString("source"))) {
                contextCodes.add(item.getString("uniquecode"));
            }
        }
        for (BillRetrievalUnicodeContainer container : containers) {
            for (String code : container.getAllUnicode()) {
                if (contextCodes.contains(code)) {
                    container.addContextUnicode(code);
                } else {
                    container.addDbUnicode(code);
                }
            }
        }
    }

    private BillRetrievalUnicodeContainer collect(String category, LocalDate start, LocalDate end) {
        BillRetrievalUnicodeContainer container = new BillRetrievalUnicodeContainer();
        container.setCategory(category);
        String ruleEntity = RULE_ENTITIES.get(category);
        if (ruleEntity == null) {
            return container;
        }
        Date from = WTCDateUtils.toDate(start);
        Date to = WTCDateUtils.toDate(end);
        for (DynamicObject rule : new HRBaseServiceHelper(ruleEntity).query("id,bsed,bsled,conditions", new QFilter[0])) {
            Date bsed = rule.getDate("bsed");
            Date bsled = rule.getDate("bsled");
            if ((bsed != null && bsed.after(to)) || (bsled != null && bsled.before(from))) {
                continue;
            }
            AccessDto access = ExTieRetrievalData.getRuleConditionInfo(rule.getString("conditions"));
            if (access == null || access.getConditionList() == null) {
                continue;
            }
            for (ConditionDto condition : access.getConditionList()) {
                if (RetrievalTypeEnum.CONFIG.getValue().equals(condition.getRetrievalWay()) && condition.getUniqueCode() != null) {
                    container.addAllUnicode(Collections.singleton(condition.getUniqueCode()));
                }
            }
        }
        return container;
    }
}
