/*
 * Holds a travel-rule package: an entity id and number, an optional time-sequence span, a scene
 * number, and a list of time-sequenced TravelRule versions. Instances come only from withTimeSeq
 * or withUnTimeSeq, which wrap a new object in a Builder. addTravelRuleBo then appends rules, and
 * build hands the object over once.
 */
package kd.wtc.wtes.business.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.wtc.wtbs.business.Entity;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtes.business.model.rltl.TravelRule;

/**
 * 差旅规则
 *
 */
public class TbAttPackage extends Entity implements TimeSeqVersion {
    private static final long serialVersionUID = 8478311017344165472L;

    /**
     * 时间维度
     */
    private TimeSeqInfoImpl timeSeqEntity;

    /**
     * 天级别差旅规则列表
     */
    private List<TimeSeqBo<TravelRule>> travelRuleBoList;

    /**
     * 场景编号
     */
    private String sceneNumber;

    /**
     * Returns null for instances created by withUnTimeSeq, which pass no time-sequence info.
     */
    @Override
    public TimeSeqInfoImpl getTimeSeqInfo() {
        return this.timeSeqEntity;
    }

    /**
     * 构造方法
     *
     * @param id
     * @param number
     * @param timeSeqEntity
     * @param sceneNumber
     */
    protected TbAttPackage(long id, String number, TimeSeqInfoImpl timeSeqEntity, String sceneNumber) {
        super(id, number);
        this.timeSeqEntity = timeSeqEntity;
        // Starts with an empty LinkedList so the builder can append rules straight away.
        this.travelRuleBoList = new LinkedList<>();
        this.sceneNumber = sceneNumber;
    }

    public static Builder withTimeSeq(long id, String number, TimeSeqInfoImpl timeSeqEntity, String sceneNumber) {
        return new Builder(new TbAttPackage(id, number, timeSeqEntity, sceneNumber));
    }

    public static Builder withUnTimeSeq(long id, String number, String sceneNumber) {
        return new Builder(new TbAttPackage(id, number, null, sceneNumber));
    }

    public static class Builder {
        TbAttPackage travelPlan;

        public Builder(TbAttPackage travelPlan) {
            this.travelPlan = travelPlan;
        }

        /**
         * Clears the builder's reference before returning. A second build therefore returns null,
         * and addTravelRuleBo after build throws NullPointerException.
         */
        public TbAttPackage build() {
            TbAttPackage tmp = travelPlan;
            travelPlan = null;
            return tmp;
        }

        /**
         * Rules keep insertion order, and duplicates are not filtered.
         */
        public TbAttPackage.Builder addTravelRuleBo(TimeSeqBo<TravelRule> travelRuleBo) {
            travelPlan.travelRuleBoList.add(travelRuleBo);
            return this;
        }
    }

    public List<TimeSeqBo<TravelRule>> getTravelRuleBoList() {

        return this.travelRuleBoList == null ? new ArrayList<>() : this.travelRuleBoList;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }

    /**
     * sceneNumber is not included in this text.
     */
    @Override
    public String toString() {
        return "TravelPlan{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", timeSeqEntity=" + timeSeqEntity +
                ", travelRuleBoList=" + travelRuleBoList +
                '}';
    }
}
