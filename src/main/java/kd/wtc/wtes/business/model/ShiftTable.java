/*
 * Pairs per-person shift tables keyed by attendance person id with shift versions keyed by shift
 * id, and offers a lookup for each. The person map is read by getByAttPersonId, and the version
 * map by getShiftByBidAndDate.
 */
package kd.wtc.wtes.business.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * 使用外观模式 对Map几个封装
 * 【key是人员信息，value是ShiftTableSingle】
 */
public class ShiftTable implements Serializable {

    private static final long serialVersionUID = 7457581893835442388L;
    private  Map<Long, ShiftTableSingle> shiftTableMap;

    private Map<Long, TimeSeqBo<ShiftSpec>> shiftSeqMap;     //班次信息序列集合（班次号为key）

    public ShiftTable(Map<Long, ShiftTableSingle> shiftTableMap) {
        this.shiftTableMap = shiftTableMap;
    }

    public  ShiftTable(Map<Long, ShiftTableSingle> shiftTableMap, Map<Long, TimeSeqBo<ShiftSpec>> shiftSeqMap){
        this.shiftTableMap = shiftTableMap;
        this.shiftSeqMap = shiftSeqMap;
    }

    public ShiftTable(){}

    /**
     * Unknown person ids get ShiftTableSingle.empty() instead of null, so callers can use the
     * result without a null check.
     */
    public ShiftTableSingle getByAttPersonId(long attPersonId){
        return shiftTableMap.getOrDefault( attPersonId , ShiftTableSingle.empty());
    }

    public Map<Long, ShiftTableSingle> getShiftTableMap() {
        return shiftTableMap;
    }

    /**
     * Requires shiftSeqMap, which only the two-map constructor sets, and an entry for shiftBid,
     * because the lookup result is used without a check.
     */
    public ShiftSpec getShiftByBidAndDate(long shiftBid,LocalDate localDate){
        TimeSeqBo<ShiftSpec> shiftSpecTimeSeqBo = shiftSeqMap.get(shiftBid);
        return shiftSpecTimeSeqBo.getVersionByDate(localDate);
    }

}
