/*
 * Indexes punch-card tag sequences by bid and answers lookups for one bid on one date. The of
 * factory builds the map from a list. Every lookup goes through getByBide, which gets the bid's
 * TimeSeqBo and then asks it for the version valid on the given date. getPunchCardTagByParam goes
 * one step further and resolves a tag code from that version's relation map, with the OTHER code
 * as the fallback.
 */
package kd.wtc.wtes.business.model.rlra;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

public class PunchCardTagData {
    private static final Log LOG = LogFactory.getLog(PunchCardTagData.class);

    private final Map<Long, TimeSeqBo<PunchCardTagEntity>> bid2SpecBo;

    public PunchCardTagData(Map<Long, TimeSeqBo<PunchCardTagEntity>> bid2SpecBo) {
        this.bid2SpecBo = bid2SpecBo;
    }

    public static PunchCardTagData of(List<TimeSeqBo<PunchCardTagEntity>> punchCardTagList) {
        Map<Long, TimeSeqBo<PunchCardTagEntity>> bid2SpecBo = new HashMap<>(punchCardTagList.size());
        // If two entries share a bid, the later one in the list replaces the earlier one.
        punchCardTagList.forEach(bo -> bid2SpecBo.put(bo.getBid(), bo));
        return new PunchCardTagData(bid2SpecBo);
    }

    public TimeSeqBo<PunchCardTagEntity> getByBide(Long bid) {
        // An unknown bid yields TimeSeqBo.empty() rather than null, so callers can chain
        // getVersionByDate without checking the sequence.
        return bid2SpecBo.getOrDefault(bid, TimeSeqBo.empty());
    }

    /**
     * getByBideAndDate, getDate and getPunchCardTagEntity all perform this same date lookup.
     */
    public PunchCardTagEntity getByBideAndDate(Long bid, LocalDate inDate) {
        return getByBide(bid).getVersionByDate(inDate);
    }

    /**
     * 根据data获取当前打卡对象
     * @param bid
     * @param inDate
     * @return
     */
    public PunchCardTagEntity getDate(Long bid, LocalDate inDate) {
        return getByBide(bid).getVersionByDate(inDate);
    }

    /**
     * 获取当天打卡对象
     * @param bid
     * @param inDate
     * @return
     */
    public PunchCardTagEntity getPunchCardTagEntity(Long bid, LocalDate inDate) {
        return getByBide(bid).getVersionByDate(inDate);
    }

    public String getPunchCardTagByParam(Long bid, LocalDate inDate,String timeCardRelation,String shiftTimeBucketProperty,String exceptionType) {
        PunchCardTagEntity entity = getPunchCardTagEntity(bid, inDate);
        // This fallback code is returned when no version exists for the date or the version has no
        // relation map.
        String result=PunchCardTagEnum.OTHER.code;
        if( null ==entity || null == entity.getTimeCardRelationMap()){
            if (LOG.isDebugEnabled()) {
                LOG.debug("未获取到打卡映射列表实体,入参id{},localDate{}", bid, inDate);
            }
        }else {
            result = entity.getRelationByParam(timeCardRelation,shiftTimeBucketProperty, exceptionType);

        }
        // Logs at debug level when the result is still the fallback code, whether the entity was
        // missing or getRelationByParam returned it.
        if(result==PunchCardTagEnum.OTHER.code){
            if (LOG.isDebugEnabled()) {
                LOG.debug("未获取到打卡映射列表,入参id{},localDate{},timeCardRelation{}, shiftTimeBucketProperty{}, exceptionType{}",bid, inDate,timeCardRelation,shiftTimeBucketProperty,exceptionType);
            }
        }
        return result;
    }




    /**
     * Returns the internal map itself, so changes made through it affect later lookups.
     */
    public Map<Long, TimeSeqBo<PunchCardTagEntity>> getBid2SpecBo() {
        return bid2SpecBo;
    }
}
