/*
 * One version of a punch-card tag scheme: the tag given to a punch by its relation to the time
 * bucket, the bucket's shift property and the punch exception type.
 */
package kd.wtc.wtes.business.model.rlra;

import java.util.HashMap;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

public class PunchCardTagEntity extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 2957418822790352519L;

    /**
     * relationKey(timeCardRelation, shiftTimeBucketProperty, exceptionType) -> tag code.
     */
    private final Map<String, String> timeCardRelationMap = new HashMap<>();

    public PunchCardTagEntity(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }

    public static String relationKey(String timeCardRelation, String shiftTimeBucketProperty, String exceptionType) {
        return timeCardRelation + "#" + shiftTimeBucketProperty + "#" + exceptionType;
    }

    public Map<String, String> getTimeCardRelationMap() {
        return timeCardRelationMap;
    }

    /**
     * The tag of the combination, or PunchCardTagEnum.OTHER.code when no row maps it.
     */
    public String getRelationByParam(String timeCardRelation, String shiftTimeBucketProperty, String exceptionType) {
        String tag = timeCardRelationMap.get(relationKey(timeCardRelation, shiftTimeBucketProperty, exceptionType));
        return tag == null ? PunchCardTagEnum.OTHER.code : tag;
    }

    @Override
    public String toString() {
        return "PunchCardTagEntity{timeSeqInfo=" + getTimeSeqInfo() + ", timeCardRelationMap=" + timeCardRelationMap + '}';
    }
}
