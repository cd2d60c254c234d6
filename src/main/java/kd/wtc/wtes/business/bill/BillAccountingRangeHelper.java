/*
 * The periods in which the persons' leave (vacation) plan is in effect: per attendance person, the
 * days of the file versions that carry a leave plan (vaplan), cut to the asked period (a null bound
 * leaves that side open), with overlapping or touching periods joined, in date order.
 */
package kd.wtc.wtes.business.bill;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.util.AttCalTaskUtils;

public final class BillAccountingRangeHelper {

    private BillAccountingRangeHelper() {
    }

    public static Map<Long, List<Tuple<Date, Date>>> BillMaxEffectiveRangeQuery(Date startDate, Date endDate, List<Long> attPersonIds) {
        Map<Long, List<Tuple<Date, Date>>> spans = new LinkedHashMap<>();
        for (DynamicObject row : AttCalTaskUtils.queryFileVersions(attPersonIds, null)) {
            Date[] span = AttCalTaskUtils.effectiveSpan(row, startDate, endDate);
            if (row.getLong("vaplan.id") != 0L && span[0] != null && span[1] != null && !span[0].after(span[1])) {
                spans.computeIfAbsent(row.getLong("attperson.id"), k -> new ArrayList<>()).add(new Tuple<>(span[0], span[1]));
            }
        }
        Map<Long, List<Tuple<Date, Date>>> result = new LinkedHashMap<>();
        spans.forEach((personId, list) -> result.put(personId, join(list)));
        return result;
    }

    private static List<Tuple<Date, Date>> join(List<Tuple<Date, Date>> spans) {
        spans.sort((a, b) -> a.getKey().compareTo(b.getKey()));
        List<Tuple<Date, Date>> joined = new ArrayList<>();
        for (Tuple<Date, Date> span : spans) {
            Tuple<Date, Date> last = joined.isEmpty() ? null : joined.get(joined.size() - 1);
            LocalDate lastEnd = last == null ? null : WTCDateUtils.toLocalDate(last.getValue());
            if (lastEnd != null && !WTCDateUtils.toLocalDate(span.getKey()).isAfter(lastEnd.plusDays(1))) {
                if (span.getValue().after(last.getValue())) {
                    joined.set(joined.size() - 1, new Tuple<>(last.getKey(), span.getValue()));
                }
            } else {
                joined.add(span);
            }
        }
        return joined;
    }
}
