/*
 * The attendance job's range checker. Each plain subject of the request (person, file BoId, file
 * version, dates) is clipped to the request's range and becomes a version of that file; a person's
 * files make one subject. A version left with no date in range is excluded with its reason, and a
 * file with no version in range is reported as an excluded subject.
 */
package kd.wtc.wtes.business.std.range;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.engine.TieRangeChecker;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.common.util.Assert;

public class TieAttSubjectBuilder implements TieRangeChecker {

    private TieRequest tieRequest;
    private List<AttSubject> attSubjectList = new ArrayList<>();
    private List<AttExcludeSubject> attExcludeSubjectList = new ArrayList<>();
    private String excludeMessage;

    @Override
    public void setTieRequest(TieRequest tieRequest) {
        Assert.nonNull(tieRequest, "tieRequest");
        this.tieRequest = tieRequest;
    }

    @Override
    public void check() {
        Map<Long, Map<Long, List<AttSubject.AttFileVersion>>> personToBoVersions = new LinkedHashMap<>();
        Map<Long, AttPlainSubject> excluded = new LinkedHashMap<>();
        for (AttPlainSubject plain : tieRequest.getAttPlainSubjects()) {
            LocalDate start = latest(plain.getStartDate(), tieRequest.getStartDate());
            LocalDate end = earliest(plain.getEndDate(), tieRequest.getEndDate());
            Map<Long, List<AttSubject.AttFileVersion>> boVersions = personToBoVersions.computeIfAbsent(plain.getAttPersonId(), k -> new LinkedHashMap<>());
            if (start == null || end == null || start.isAfter(end)) {
                excluded.put(plain.getAttFileBoId(), plain);
                continue;
            }
            boVersions.computeIfAbsent(plain.getAttFileBoId(), k -> new ArrayList<>())
                    .add(new AttSubject.AttFileVersion(plain.getAttFileVid(), start, end, true, null));
        }
        attSubjectList = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, List<AttSubject.AttFileVersion>>> person : personToBoVersions.entrySet()) {
            List<AttSubject.AttFileBo> fileBos = new ArrayList<>();
            person.getValue().forEach((boId, versions) -> fileBos.add(new AttSubject.AttFileBo(boId, versions)));
            if (!fileBos.isEmpty()) {
                AttSubject attSubject = new AttSubject(person.getKey(), fileBos);
                attSubject.setZoneId(tieRequest.getZoneId());
                attSubjectList.add(attSubject);
            }
        }
        attExcludeSubjectList = new ArrayList<>();
        excluded.forEach((boId, plain) -> {
            if (!personToBoVersions.get(plain.getAttPersonId()).containsKey(boId)) {
                attExcludeSubjectList.add(new AttExcludeSubject(plain.getAttPersonId(), boId,
                        ResManager.loadKDString("档案版本不在核算范围内。", "TieAttSubjectBuilder_2", "wtc-wtes-business")));
            }
        });
        if (attSubjectList.isEmpty()) {
            excludeMessage = ResManager.loadKDString("所有档案版本不在核算范围内。", "TieAttSubjectBuilder_1", "wtc-wtes-business");
        }
    }

    /**
     * The later of two dates, either of which may be missing (the start of a clipped range).
     */
    public static LocalDate latest(LocalDate a, LocalDate b) {
        return a == null ? b : b == null || a.isAfter(b) ? a : b;
    }

    /**
     * The earlier of two dates, either of which may be missing (the end of a clipped range).
     */
    public static LocalDate earliest(LocalDate a, LocalDate b) {
        return a == null ? b : b == null || a.isBefore(b) ? a : b;
    }

    @Override
    public String getExcludeMessage() {
        return excludeMessage;
    }

    @Override
    public List<AttSubject> getAttSubjects() {
        return attSubjectList;
    }

    @Override
    public List<AttExcludeSubject> getAttExcludeSubject() {
        return attExcludeSubjectList;
    }

    @Override
    public Map<Long, List<AttPersonRange>> getPersonRangeMap() {
        return null;
    }
}
