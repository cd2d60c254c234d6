/*
 * Stand-in for the sibling quota module's DateRange: a closed date span [begin, end] that can
 * express "a row's own span intersects this one" as a query filter.
 */
package kd.wtc.wtp.business.cumulate.trading;

import java.io.Serializable;
import java.util.Date;

import kd.bos.orm.query.QFilter;

public class DateRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date begin;
    private final Date end;

    private DateRange(Date begin, Date end) {
        this.begin = begin;
        this.end = end;
    }

    public static DateRange range(Date begin, Date end) {
        return new DateRange(begin, end);
    }

    public Date getBegin() {
        return begin;
    }

    public Date getEnd() {
        return end;
    }

    /**
     * Rows whose [startField, endField] meets this range, both ends closed: startField <= end and
     * endField >= begin. The filter is new, so callers may and more conditions onto it.
     */
    public QFilter getFilterIntersectionLCRC(String startField, String endField) {
        return new QFilter(startField, "<=", end).and(endField, ">=", begin);
    }

    @Override
    public String toString() {
        return "DateRange{" + begin + ".." + end + '}';
    }
}
