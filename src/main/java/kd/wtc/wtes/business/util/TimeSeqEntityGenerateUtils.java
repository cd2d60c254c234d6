/*
 * Reads the time-sequence position of a versioned row: each row of a time-sequenced entity is one
 * version with its own id, the business object id (boid) and number it belongs to, and its valid days bsed
 * (first) .. bsled (last), both inclusive; an empty bound is open.
 */
package kd.wtc.wtes.business.util;

import java.time.LocalDate;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public final class TimeSeqEntityGenerateUtils {

    public static final String BSED = "bsed";
    public static final String BSLED = "bsled";

    private TimeSeqEntityGenerateUtils() {
    }

    /**
     * A row without boid is a bo of its own.
     */
    public static TimeSeqInfo getTimeSeqEntity(DynamicObject dy) {
        long id = dy.getLong("id");
        long boid = dy.getLong("boid");
        return new TimeSeqInfoImpl(id, boid == 0L ? id : boid, dy.getString("number"), toLocalDate(dy.getDate(BSED)),
                toLocalDate(dy.getDate(BSLED)));
    }

    /**
     * Versions valid on at least one day of startDate..endDate.
     */
    public static QFilter[] getQueryCondition(LocalDate startDate, LocalDate endDate) {
        return new QFilter[]{new QFilter(BSED, "<=", endDate).or(BSED, "is null", null),
                new QFilter(BSLED, ">=", startDate).or(BSLED, "is null", null)};
    }

    private static LocalDate toLocalDate(Date date) {
        return date == null ? null : WTCDateUtils.toLocalDate(date);
    }
}
