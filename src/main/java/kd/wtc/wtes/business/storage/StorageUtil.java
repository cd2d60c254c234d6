/*
 * Filters of the store services: the rows of an id after an error date, and the rows of the files
 * of finished subjects over their calculated range (a person's actual scope, where one is given,
 * replaces the file's range).
 */
package kd.wtc.wtes.business.storage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * Matches the id's rows from errorDate onward, the error date included; it is null when either
     * argument is null, so callers must handle a null filter.
     */
    public static QFilter generalErrorDateSql(Long id, Date errorDate, String idField, String dateField) {
        if (id == null || errorDate == null) {
            return null;
        }
        return new QFilter(idField, "=", id).and(new QFilter(dateField, ">=", errorDate));
    }

    public static QFilter[] transferClearQFilter(List<AttSubject> attSubjects, String idField, String dateField,
                                                 Map<Long, Tuples.Tuple2<LocalDate, LocalDate>> actualCalScopeMap) {
        // Null, not an empty array, when there is nothing to filter; the same holds below when
        // every file was skipped.
        if (attSubjects == null || attSubjects.isEmpty()) {
            return null;
        }
        List<QFilter> filters = new ArrayList<>();
        for (AttSubject attSubject : attSubjects) {
            // One lookup per subject by person id: a scope found here bounds every file of that
            // subject alike, replacing both dates.
            Tuples.Tuple2<LocalDate, LocalDate> scope = actualCalScopeMap == null ? null : actualCalScopeMap.get(attSubject.getAttPersonId());
            for (AttSubject.AttFileBo fileBo : attSubject.getAttFileBos()) {
                LocalDate start = scope == null ? fileBo.getStartDate() : scope.getT1();
                LocalDate end = scope == null ? fileBo.getEndDate() : scope.getT2();
                // A file with an open bound is left out rather than matched without a bound.
                if (start == null || end == null) {
                    continue;
                }
                // One filter per file, inclusive at both ends; e.g. a file open from day 1 to 31
                // with a person scope of day 10 to 20 matches only the rows of days 10 through 20.
                filters.add(new QFilter(idField, "=", fileBo.getAttFileBoid())
                        .and(new QFilter(dateField, ">=", WTCDateUtils.toDate(start)))
                        .and(new QFilter(dateField, "<=", WTCDateUtils.toDate(end))));
            }
        }
        return filters.isEmpty() ? null : filters.toArray(new QFilter[0]);
    }
}
