/*
 * The attendance periods of the run's persons (per attendance person id, the person's periods in
 * time order), with the account-wide bounds the initializers widen their loads to: the earliest
 * and latest person-period days and the earliest and latest whole-period days.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class AttPeriodTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, List<PerAttPeriod>> perAttPeriodMap;

    public AttPeriodTable(Map<Long, List<PerAttPeriod>> perAttPeriodMap) {
        this.perAttPeriodMap = perAttPeriodMap;
    }

    /** Attendance person id -> the person's periods. */
    public Map<Long, List<PerAttPeriod>> getPerAttPeriodMap() {
        return perAttPeriodMap;
    }

    /** The person's periods; an empty list for a person without any. */
    public List<PerAttPeriod> getPerAttPeriodList(Long attPersonId) {
        List<PerAttPeriod> list = perAttPeriodMap.get(attPersonId);
        return list == null ? Collections.emptyList() : list;
    }

    /** The person's periods whose own days overlap startDate..endDate (a null bound is open). */
    public List<PerAttPeriod> getPerAttPeriod(long attPersonId, LocalDate startDate, LocalDate endDate) {
        List<PerAttPeriod> result = new ArrayList<>();
        for (PerAttPeriod period : getPerAttPeriodList(attPersonId)) {
            if (overlaps(period, startDate, endDate)) {
                result.add(period);
            }
        }
        return result;
    }

    /** The first days of the given persons' periods that overlap startDate..endDate. */
    public Set<LocalDate> getEachPerAttBeginDate(Set<Long> attPersonIds, LocalDate startDate, LocalDate endDate) {
        Set<LocalDate> result = new HashSet<>();
        for (Long attPersonId : attPersonIds) {
            for (PerAttPeriod period : getPerAttPeriod(attPersonId, startDate, endDate)) {
                result.add(WTCDateUtils.toLocalDate(period.getPerAttBeginDate()));
            }
        }
        return result;
    }

    /** The period with the earliest person-period first day. */
    public Optional<PerAttPeriod> getAccountMinAttPeriodBeginDate() {
        return min(PerAttPeriod::getPerAttBeginDate);
    }

    /** The period with the latest person-period last day. */
    public Optional<PerAttPeriod> getAccountMaxAttPeriodEndDate() {
        return max(PerAttPeriod::getPerAttEndDate);
    }

    /** The period with the earliest whole-period first day. */
    public Optional<PerAttPeriod> getAccountMinPeriodBeginDate() {
        return min(PerAttPeriod::getAttPeriodStartDate);
    }

    /** The period with the latest whole-period last day. */
    public Optional<PerAttPeriod> getAccountMaxPeriodEndDate() {
        return max(PerAttPeriod::getAttPeriodEndDate);
    }

    private Optional<PerAttPeriod> min(Function<PerAttPeriod, Date> date) {
        return all(date).min(Comparator.comparing(date));
    }

    private Optional<PerAttPeriod> max(Function<PerAttPeriod, Date> date) {
        return all(date).max(Comparator.comparing(date));
    }

    private Stream<PerAttPeriod> all(Function<PerAttPeriod, Date> date) {
        return perAttPeriodMap.values().stream().filter(Objects::nonNull).flatMap(List::stream)
                .filter(p -> p != null && date.apply(p) != null);
    }

    private static boolean overlaps(PerAttPeriod period, LocalDate startDate, LocalDate endDate) {
        LocalDate begin = WTCDateUtils.toLocalDate(period.getPerAttBeginDate());
        LocalDate end = WTCDateUtils.toLocalDate(period.getPerAttEndDate());
        return (endDate == null || begin == null || !begin.isAfter(endDate))
                && (startDate == null || end == null || !end.isBefore(startDate));
    }

    @Override
    public String toString() {
        return "AttPeriodTable" + perAttPeriodMap;
    }
}
