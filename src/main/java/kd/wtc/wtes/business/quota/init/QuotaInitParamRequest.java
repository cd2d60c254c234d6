/*
 * The quota engine's initializer input: the request, its subjects (one per person, with the
 * person's file ranges), their persons and file BoIds, the widest date range over the legal ranges,
 * and the live map of data that earlier stages loaded. It is also an attendance InitParam, so the
 * quota initializers can hand it to the attendance ones they wrap.
 */
package kd.wtc.wtes.business.quota.init;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

public class QuotaInitParamRequest implements InitParam {

    private final QuotaRequest request;
    private final List<AttPersonRange> attSubjects;
    private final Map<String, Object> initParams;
    private final List<Long> attPersonIds;
    private final List<Long> attFileBoIdList;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public QuotaInitParamRequest(QuotaRequest request, List<AttPersonRange> attSubjects, Map<String, Object> initParams) {
        this.request = request;
        this.attSubjects = attSubjects;
        this.initParams = initParams;
        Set<Long> personIds = new LinkedHashSet<>();
        Set<Long> boIds = new LinkedHashSet<>();
        LocalDate min = null;
        LocalDate max = null;
        for (AttPersonRange subject : attSubjects) {
            personIds.add(subject.getPersonId());
            for (AttFileInfo info : subject.getAttFileInfoList()) {
                boIds.add(info.getAttFileBaseBoId());
                if (!Boolean.TRUE.equals(info.getLegal())) {
                    continue;
                }
                LocalDate start = WTCDateUtils.toLocalDate(info.getStartDate(), request.getZoneId());
                LocalDate end = WTCDateUtils.toLocalDate(info.getEndDate(), request.getZoneId());
                min = min == null || start.isBefore(min) ? start : min;
                max = max == null || end.isAfter(max) ? end : max;
            }
        }
        this.attPersonIds = new ArrayList<>(personIds);
        this.attFileBoIdList = new ArrayList<>(boIds);
        this.startDate = min == null ? request.getStartDate() : min;
        this.endDate = max == null ? request.getEndDate() : max;
    }

    public QuotaRequest getRequest() {
        return request;
    }

    public List<AttPersonRange> getAttSubjects() {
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
