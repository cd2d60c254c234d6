/*
 * The attendance files of the run's persons: per attendance person id, one time sequence per file
 * (BoId), each holding the file versions that touch the run. Looks a person's file version up by
 * day (optionally within one file), or by the version id a person's attendance period names.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

public class AttFileCabinet implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap;

    public AttFileCabinet(Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap) {
        this.attFileTimeSeqBoMap = attFileTimeSeqBoMap;
    }

    /** Attendance person id -> the person's files, each a time sequence of versions. */
    public Map<Long, List<TimeSeqBo<AttFileModel>>> getAttFileTimeSeqBoMap() {
        return attFileTimeSeqBoMap;
    }

    /** The person's files; an empty list for a person without any. */
    public List<TimeSeqBo<AttFileModel>> getByAttPersonId(Long attPersonId) {
        List<TimeSeqBo<AttFileModel>> list = attFileTimeSeqBoMap.get(attPersonId);
        return list == null ? Collections.emptyList() : list;
    }

    /** The person's file version valid on the day, or null. */
    public AttFileModel getByAttPersonIdAndDate(long attPersonId, LocalDate date) {
        for (TimeSeqBo<AttFileModel> bo : getByAttPersonId(attPersonId)) {
            AttFileModel version = bo.getVersionByDate(date);
            if (version != null) {
                return version;
            }
        }
        return null;
    }

    /** The version of the person's file with this BoId valid on the day, or null. */
    public AttFileModel getByAttPersonIdAndDate(long attPersonId, LocalDate date, long attFileBoId) {
        for (TimeSeqBo<AttFileModel> bo : getByAttPersonId(attPersonId)) {
            AttFileModel version = bo.getVersionByDate(date);
            if (version != null && version.getBid() == attFileBoId) {
                return version;
            }
        }
        return null;
    }

    /** The person's file version with this version id (as an attendance period names it), or null. */
    public AttFileModel getByAttPersonIdAndFileId(long attPersonId, long attFileId) {
        for (TimeSeqBo<AttFileModel> bo : getByAttPersonId(attPersonId)) {
            for (AttFileModel version : bo.getVersions()) {
                if (version.getId() == attFileId) {
                    return version;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "AttFileCabinet" + attFileTimeSeqBoMap;
    }
}
