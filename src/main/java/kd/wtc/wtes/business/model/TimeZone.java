/*
 * The time zone an attendance file works in: the zone's id and its offset from UTC in hours.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;

public class TimeZone implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long timeZoneId;
    private final int timeDiff;

    public TimeZone(Long timeZoneId, int timeDiff) {
        this.timeZoneId = timeZoneId;
        this.timeDiff = timeDiff;
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    /** Offset from UTC in hours. */
    public int getTimeDiff() {
        return timeDiff;
    }

    @Override
    public String toString() {
        return "TimeZone{id=" + timeZoneId + ", timeDiff=" + timeDiff + '}';
    }
}
