/*
 * Stand-in for the sibling module's AttSubject: the calculation subject of one attendance person.
 * It holds the person's attendance file bos (sorted by start), each with its file versions; only
 * legal versions (flag set, both dates present, start not after end) count. The subject's range
 * is the min start / max end of those versions, and getAttSubjectEntries() gives one chained
 * entry per calendar day they cover (an earlier-listed bo/version wins a day claimed twice); a
 * version that carries bill ranges covers only the days of those ranges.
 */
package kd.wtc.wtbs.business.subject;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class AttSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Comparator<LocalDate> NULLS_LAST = Comparator.nullsLast(Comparator.<LocalDate>naturalOrder());

    private final long attPersonId;
    private final List<AttFileBo> attFileBos;
    private ZoneId zoneId;
    private transient volatile List<AttSubjectEntry> entries;

    public AttSubject(Long attPersonId, List<AttFileBo> attFileBos) {
        this.attPersonId = attPersonId == null ? 0L : attPersonId;
        List<AttFileBo> bos = attFileBos == null ? new ArrayList<>() : new ArrayList<>(attFileBos);
        bos.sort(Comparator.comparing(AttFileBo::getStartDate, NULLS_LAST));
        for (AttFileBo bo : bos) {
            bo.attSubject = this;
        }
        this.attFileBos = Collections.unmodifiableList(bos);
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public List<AttFileBo> getAttFileBos() {
        return attFileBos;
    }

    public void setZoneId(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    /** The zone the subject's dates were converted in; the system default when none was set. */
    public ZoneId getZoneId() {
        return zoneId == null ? ZoneId.systemDefault() : zoneId;
    }

    /** The earliest start of the legal versions, or null when there are none. */
    public LocalDate getStartDate() {
        LocalDate min = null;
        for (AttFileBo bo : attFileBos) {
            LocalDate d = bo.getStartDate();
            if (d != null && (min == null || d.isBefore(min))) {
                min = d;
            }
        }
        return min;
    }

    /** The latest end of the legal versions, or null when there are none. */
    public LocalDate getEndDate() {
        LocalDate max = null;
        for (AttFileBo bo : attFileBos) {
            LocalDate d = bo.getEndDate();
            if (d != null && (max == null || d.isAfter(max))) {
                max = d;
            }
        }
        return max;
    }

    /** One entry per covered day in date order, linked to its neighbours; built once. */
    public List<AttSubjectEntry> getAttSubjectEntries() {
        List<AttSubjectEntry> result = entries;
        if (result == null) {
            synchronized (this) {
                result = entries;
                if (result == null) {
                    result = buildEntries();
                    entries = result;
                }
            }
        }
        return result;
    }

    private List<AttSubjectEntry> buildEntries() {
        Map<LocalDate, AttSubjectEntry> byDate = new TreeMap<>();
        for (AttFileBo bo : attFileBos) {
            for (AttFileVersion version : bo.getAttFileVersions()) {
                if (!version.isUsable()) {
                    continue;
                }
                for (LocalDate d = version.getStartDate(); !d.isAfter(version.getEndDate()); d = d.plusDays(1)) {
                    if (!byDate.containsKey(d) && version.inBillAccountRange(d, getZoneId())) {
                        byDate.put(d, new AttSubjectEntry(this, d, bo, version));
                    }
                }
            }
        }
        List<AttSubjectEntry> list = new ArrayList<>(byDate.values());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).preEntry = i > 0 ? list.get(i - 1) : null;
            list.get(i).nextEntry = i + 1 < list.size() ? list.get(i + 1) : null;
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public String toString() {
        List<Long> boIds = new ArrayList<>(attFileBos.size());
        for (AttFileBo bo : attFileBos) {
            boIds.add(bo.getAttFileBoId());
        }
        return "AttSubject{attPersonId=" + attPersonId + ", range=" + getStartDate() + ".." + getEndDate()
                + ", attFileBoIds=" + boIds + '}';
    }

    /** One attendance file bo of the person with its versions; equal by bo id. */
    public static class AttFileBo implements Serializable {
        private static final long serialVersionUID = 1L;

        private final long attFileBoId;
        private final List<AttFileVersion> attFileVersions;
        private AttSubject attSubject;

        public AttFileBo(long attFileBoId, List<AttFileVersion> attFileVersions) {
            this.attFileBoId = attFileBoId;
            List<AttFileVersion> versions = attFileVersions == null ? new ArrayList<>() : new ArrayList<>(attFileVersions);
            versions.sort(Comparator.comparing(AttFileVersion::getStartDate, NULLS_LAST));
            this.attFileVersions = Collections.unmodifiableList(versions);
        }

        public long getAttFileBoid() {
            return attFileBoId;
        }

        public long getAttFileBoId() {
            return attFileBoId;
        }

        public List<AttFileVersion> getAttFileVersions() {
            return attFileVersions;
        }

        /** The subject this bo was given to, or null before that. */
        public AttSubject getAttSubject() {
            return attSubject;
        }

        /** The earliest start of the legal versions, or null. */
        public LocalDate getStartDate() {
            LocalDate min = null;
            for (AttFileVersion v : attFileVersions) {
                if (v.isUsable() && (min == null || v.getStartDate().isBefore(min))) {
                    min = v.getStartDate();
                }
            }
            return min;
        }

        /** The latest end of the legal versions, or null. */
        public LocalDate getEndDate() {
            LocalDate max = null;
            for (AttFileVersion v : attFileVersions) {
                if (v.isUsable() && (max == null || v.getEndDate().isAfter(max))) {
                    max = v.getEndDate();
                }
            }
            return max;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof AttFileBo && ((AttFileBo) o).attFileBoId == attFileBoId);
        }

        @Override
        public int hashCode() {
            return Long.hashCode(attFileBoId);
        }

        @Override
        public String toString() {
            return "AttFileBo{attFileBoId=" + attFileBoId + ", versions=" + attFileVersions + '}';
        }
    }

    /** One version of an attendance file within the calculation range. */
    public static class AttFileVersion implements Serializable {
        private static final long serialVersionUID = 1L;

        private final long attFileVid;
        private final LocalDate startDate;
        private final LocalDate endDate;
        private final boolean legal;
        private final List<Tuple<Date, Date>> billAccountRange;

        public AttFileVersion(long attFileVid, LocalDate startDate, LocalDate endDate, Boolean legal,
                              List<Tuple<Date, Date>> billAccountRange) {
            this.attFileVid = attFileVid;
            this.startDate = startDate;
            this.endDate = endDate;
            this.legal = Boolean.TRUE.equals(legal);
            this.billAccountRange = billAccountRange;
        }

        public long getAttFileVid() {
            return attFileVid;
        }

        public LocalDate getStartDate() {
            return startDate;
        }

        public LocalDate getEndDate() {
            return endDate;
        }

        /** Whether the day lies in one of the bill ranges; every day does when there are none. */
        boolean inBillAccountRange(LocalDate day, ZoneId zoneId) {
            if (billAccountRange == null) {
                return true;
            }
            for (Tuple<Date, Date> range : billAccountRange) {
                if (!day.isBefore(WTCDateUtils.toLocalDate(range.getKey(), zoneId))
                        && !day.isAfter(WTCDateUtils.toLocalDate(range.getValue(), zoneId))) {
                    return true;
                }
            }
            return false;
        }

        boolean isUsable() {
            return legal && startDate != null && endDate != null && !startDate.isAfter(endDate);
        }

        @Override
        public String toString() {
            return "AttFileVersion{vid=" + attFileVid + ", " + startDate + ".." + endDate + ", legal=" + legal + '}';
        }
    }

    /** One calculation day of the subject, chained to the previous and next covered day. */
    public static class AttSubjectEntry implements Serializable {
        private static final long serialVersionUID = 1L;

        private final AttSubject attSubject;
        private final LocalDate currentDate;
        private final AttFileBo attFileBo;
        private final AttFileVersion attFileVersion;
        private AttSubjectEntry preEntry;
        private AttSubjectEntry nextEntry;

        AttSubjectEntry(AttSubject attSubject, LocalDate currentDate, AttFileBo attFileBo, AttFileVersion attFileVersion) {
            this.attSubject = attSubject;
            this.currentDate = currentDate;
            this.attFileBo = attFileBo;
            this.attFileVersion = attFileVersion;
        }

        public long getAttPersonId() {
            return attSubject.getAttPersonId();
        }

        /** The subject's start date. */
        public LocalDate getStartDate() {
            return attSubject.getStartDate();
        }

        /** The subject's end date. */
        public LocalDate getEndDate() {
            return attSubject.getEndDate();
        }

        public LocalDate getCurrentDate() {
            return currentDate;
        }

        /** The file bo whose version covers this day. */
        public AttFileBo getAttFileBo() {
            return attFileBo;
        }

        public long getAttFileBoid() {
            return attFileBo.getAttFileBoId();
        }

        public long getAttFileVid() {
            return attFileVersion.getAttFileVid();
        }

        /** The previous covered day's entry, or null for the first. */
        public AttSubjectEntry getPreEntry() {
            return preEntry;
        }

        /** The next covered day's entry, or null for the last. */
        public AttSubjectEntry getNextEntry() {
            return nextEntry;
        }

        @Override
        public String toString() {
            return "AttSubjectEntry{attPersonId=" + getAttPersonId() + ", date=" + currentDate + ", attFileBoId="
                    + getAttFileBoid() + ", attFileVid=" + getAttFileVid() + '}';
        }
    }
}
