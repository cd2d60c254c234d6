/*
 * The quota job's range checker. Each plain subject of the request (person, file BoId, file
 * version, dates) is clipped to the request's range and becomes one file range of its person; a
 * person's ranges make one subject. A range left with no day in the request is kept as not legal
 * (with its own days) and its reason; a person with no legal range is left out and reported as
 * excluded.
 */
package kd.wtc.wtes.business.quota.std;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.engine.QuotaRangeChecker;
import kd.wtc.wtes.business.quota.service.QuotaRequest;
import kd.wtc.wtes.business.std.range.TieAttSubjectBuilder;
import kd.wtc.wtes.common.util.Assert;

public class QuotaAttSubjectBuilder implements QuotaRangeChecker {

    private QuotaRequest quotaRequest;
    private List<AttPersonRange> attSubjectList = new ArrayList<>();
    private List<AttExcludeSubject> attExcludeSubjectList = new ArrayList<>();
    private String excludeMessage;

    @Override
    public void setQuotaRequest(QuotaRequest quotaRequest) {
        Assert.nonNull(quotaRequest, "quotaRequest");
        this.quotaRequest = quotaRequest;
    }

    @Override
    public void check() {
        ZoneId zoneId = quotaRequest.getZoneId();
        String outOfRange = ResManager.loadKDString("档案版本不在核算范围内。", "TieAttSubjectBuilder_2", "wtc-wtes-business");
        Map<Long, List<AttFileInfo>> personRanges = new LinkedHashMap<>();
        for (AttPlainSubject plain : quotaRequest.getAttPlainSubjects()) {
            LocalDate start = TieAttSubjectBuilder.latest(plain.getStartDate(), quotaRequest.getStartDate());
            LocalDate end = TieAttSubjectBuilder.earliest(plain.getEndDate(), quotaRequest.getEndDate());
            boolean legal = start != null && end != null && !start.isAfter(end);
            if (!legal) {
                // a range outside the request keeps its own days
                start = plain.getStartDate() == null ? quotaRequest.getStartDate() : plain.getStartDate();
                end = plain.getEndDate() == null ? quotaRequest.getEndDate() : plain.getEndDate();
            }
            personRanges.computeIfAbsent(plain.getAttPersonId(), k -> new ArrayList<>()).add(new AttFileInfo(
                    plain.getAttPersonId(), plain.getAttFileBoId(), plain.getAttFileVid(), WTCDateUtils.toDate(start, zoneId),
                    WTCDateUtils.toDate(end, zoneId), legal, legal ? null : outOfRange));
        }
        attSubjectList = new ArrayList<>();
        attExcludeSubjectList = new ArrayList<>();
        for (Map.Entry<Long, List<AttFileInfo>> person : personRanges.entrySet()) {
            if (person.getValue().stream().anyMatch(info -> info.getLegal())) {
                attSubjectList.add(new AttPersonRange(person.getKey(), person.getValue()));
            } else {
                person.getValue().forEach(info -> attExcludeSubjectList.add(
                        new AttExcludeSubject(info.getPersonId(), info.getAttFileBaseBoId(), info.getMessage())));
            }
        }
        if (attSubjectList.isEmpty()) {
            excludeMessage = ResManager.loadKDString("所有档案版本不在核算范围内。", "TieAttSubjectBuilder_1", "wtc-wtes-business");
        }
    }

    @Override
    public String getExcludeMessage() {
        return excludeMessage;
    }

    @Override
    public List<AttPersonRange> getAttSubjects() {
        return attSubjectList;
    }

    @Override
    public List<AttExcludeSubject> getAttExcludeSubject() {
        return attExcludeSubjectList;
    }
}
