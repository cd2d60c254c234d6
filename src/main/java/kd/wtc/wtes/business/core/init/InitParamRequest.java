/*
 * The attendance engine's initializer input: the request, its subjects, their persons and files,
 * the widest date range over the subjects, and the live map of data that earlier stages loaded.
 */
package kd.wtc.wtes.business.core.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;

public class InitParamRequest implements InitParam {

    private final TieRequest request;
    private final List<AttSubject> attSubjects;
    /**
     * Kept as the reference passed in, not copied, so entries other code adds to that map later
     * are seen through getInitParams().
     */
    private final Map<String, Object> initParams;
    /**
     * Person ids of all subjects, deduplicated in first-seen order by the constructor.
     */
    private final List<Long> attPersonIds;
    /**
     * File BoIds of every file of every subject, deduplicated in first-seen order.
     */
    private final List<Long> attFileBoIdList;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public InitParamRequest(TieRequest request, List<AttSubject> attSubjects, Map<String, Object> initParams) {
        this.request = request;
        this.attSubjects = attSubjects;
        this.initParams = initParams;
        // LinkedHashSet drops duplicates but keeps first-seen order: subjects for persons 7, 9, 7
        // give the list [7, 9].
        Set<Long> personIds = new LinkedHashSet<>();
        Set<Long> boIds = new LinkedHashSet<>();
        LocalDate min = null;
        LocalDate max = null;
        for (AttSubject subject : attSubjects) {
            personIds.add(subject.getAttPersonId());
            for (AttSubject.AttFileBo fileBo : subject.getAttFileBos()) {
                boIds.add(fileBo.getAttFileBoId());
            }
            // min keeps the earliest subject start and max the latest subject end: subjects
            // running day 5 to day 20 and day 1 to day 10 give the range day 1 to day 20.
            min = min == null || subject.getStartDate().isBefore(min) ? subject.getStartDate() : min;
            max = max == null || subject.getEndDate().isAfter(max) ? subject.getEndDate() : max;
        }
        this.attPersonIds = new ArrayList<>(personIds);
        this.attFileBoIdList = new ArrayList<>(boIds);
        // With an empty subject list min and max stay null, so the range falls back to the
        // request's own start and end dates and both id lists are empty.
        this.startDate = min == null ? request.getStartDate() : min;
        this.endDate = max == null ? request.getEndDate() : max;
    }

    public TieRequest getRequest() {
        return request;
    }

    public List<AttSubject> getAttSubjects() {
        return attSubjects;
    }

    @Override
    public LocalDate getStartDate() {
        return startDate;
    }

    @Override
    public LocalDate getEndDate() {
        return endDate;
    }

    @Override
    public List<Long> getAttPersonIds() {
        return attPersonIds;
    }

    @Override
    public List<Long> getAttFileBoIdList() {
        return attFileBoIdList;
    }

    @Override
    public Map<String, Object> getInitParams() {
        return initParams;
    }
}
