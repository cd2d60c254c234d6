/*
 * Base exporter that times the engine's callbacks and prepares lookup data for its subclasses.
 * finishOneLine, errorOneLine and stateChanged each stamp the first call time in milliseconds, run
 * the matching subclass hook, and add that hook's nanosecond cost to a running total.
 * setAttSubjects builds a map from attendance person ID to subject. setInitMap then scans the
 * attendance file cabinet in the init parameters for file versions whose employee relation is
 * discarded and that overlap a subject's calculation range. Because that scan reads the subject
 * map, setAttSubjects must run before setInitMap, or no file is ever found to overlap.
 */
package kd.wtc.wtes.business.std;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.exporter.ITieExporter;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.TieEngineState;
import kd.wtc.wtes.business.model.TieLineState;

/**
 * @Description 计算结果导出器
 * 结果导出器记录计算引擎的状态及各处理环节的耗时
 */
public abstract class AbstractTieExporter implements ITieExporter{

    /**
     * 导出器首次被调用的时间戳
     */
    private long firstStartTime = 0;

    /**
     * 单条计算结果处理的累计耗时（纳秒）
     */
    private long elapsedInNano;

    /**
     * 引擎状态转移的耗时
     */
    private long stateChangedElapsedInNano;

    /**
     * 考勤人员ID到考勤主体的映射
     */
    private Map<Long, AttSubject> attSubjectMap;

    /**
     * 初始化参数
     */
    private Map<String, Object> initParams;

    /**
     * 员工和考勤档案关系为废弃状态且与计算区间重叠的考勤档案BoID
     */
    private Set<Long> epRelDiscardAttFileBoIds;

    /**
     * Request handed in through setTieRequest; it stays null until that call.
     */
    private TieRequest tieRequestStd;

    @Override
    public void finishOneLine(AttSubject attSubject) {
        // 记录首次调用的时间戳
        if (0 == this.firstStartTime){
            // Zero means "not yet recorded", and the three callbacks share this field, so only
            // whichever callback runs first sets the start time.
            this.firstStartTime = System.currentTimeMillis();
        }

        long sTime = System.nanoTime();
        finishOneSubject(attSubject);
        // Only the subclass hook's own time is added. The finish and error paths share this total,
        // while state changes are summed separately in stateChangedElapsedInNano.
        this.elapsedInNano += (System.nanoTime() - sTime);
    }

    protected abstract void finishOneSubject(AttSubject attSubject) ;

    @Override
    public void errorOneLine(AttSubject attSubject) {
        // 记录首次调用的时间戳
        if (0 == this.firstStartTime){
            this.firstStartTime = System.currentTimeMillis();
        }
        long sTime = System.nanoTime();
        errorOneSubject(attSubject);
        this.elapsedInNano += (System.nanoTime() - sTime);
    }

    protected abstract void errorOneSubject(AttSubject attSubject);

    @Override
    public void stateChanged(TieState oldState, TieState newState) {
        // 记录首次调用的时间戳
        if (0 == this.firstStartTime) {
            this.firstStartTime = System.currentTimeMillis();
        }

        long sTime = System.nanoTime();
        afterStateChanged(oldState, newState);
        this.stateChangedElapsedInNano += (System.nanoTime() - sTime);
    }

    /**
     * 对于任务状态的变化处理，由实现类取决
     * @param oldState        老状态
     * @param newState        新状态
     */
    protected abstract void afterStateChanged(TieState oldState, TieState newState);


    /**
     * 计算任务期间产生的消息
     * @param attPersonId       当前计算的人员
     * @param errorMsg          计算期间产生的消息
     */
    public abstract void pushSubjectErrorMsg(Long attPersonId, String errorMsg);


    /**
     * 引擎的内部状态
     */
    public abstract TieEngineState getEngineState();

    /**
     * 存入缓存行数据到计算器导出器
     * @param lineState 单条的计算状态
     * @param attSubjectState   档案信息
     */
    public abstract void addCacheLine(TieLineState lineState, TieState attSubjectState);

    @Override
    public void setAttSubjects(List<AttSubject> attSubjects) {
        if(WTCCollections.isEmpty(attSubjects)){
            // A null or empty list leaves an empty map, so later lookups simply find nothing.
            this.attSubjectMap = Collections.emptyMap();
            return;
        }
        // The map is keyed by attendance person ID. When two subjects share an ID, the merge
        // function keeps the first in list order instead of letting toMap throw on the duplicate
        // key.
        this.attSubjectMap = attSubjects.stream().collect(Collectors.toMap(AttSubject::getAttPersonId, Function.identity(), (oldValue, newValue) -> oldValue));
    }

    @Override
    public void setInitMap(Map<String, Object> initParams) {
        this.initParams = initParams;
        // The discarded set is computed once, here, and its overlap test reads attSubjectMap. A
        // later setAttSubjects call does not rebuild the set.
        this.epRelDiscardAttFileBoIds = initDiscardEpRelBoIds();
    }

    @Override
    public void setTieRequest(TieRequest request) {
        this.tieRequestStd = request;
    }

    public TieRequest getTieRequestStd() {
        return tieRequestStd;
    }

    private Set<Long> initDiscardEpRelBoIds() {
        Set<Long> attFileBoIds = Sets.newHashSetWithExpectedSize(10);
        // The init parameters must hold an AttFileCabinet under the key ATT_FILE, because the cast
        // and the next call depend on it.
        AttFileCabinet attFileCabinet = (AttFileCabinet)initParams.get("ATT_FILE");
        Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap = attFileCabinet.getAttFileTimeSeqBoMap();
        for(List<TimeSeqBo<AttFileModel>> personAttFileSeqs : attFileTimeSeqBoMap.values()){
            // Get the data of each person
            for(TimeSeqBo<AttFileModel> attFileSeq : personAttFileSeqs){
                // Get the data of each time dimension
                for(AttFileModel attFileModel : attFileSeq.getVersions()){
                    // Check that the employee-attendance file relationship status is discarded
                    if (attFileModel.epRelStatusDiscard() && isOverlap(attFileModel)) {
                        // The time sequence's BoID is stored, not the version itself, so several
                        // matching versions of one file add only one entry to the set.
                        attFileBoIds.add(attFileModel.getTimeSeqInfo().getBid());
                    }
                }
            }
        }
        return attFileBoIds;
    }

    protected Set<Long> getEpRelDiscardAttFileBoIds() {
        return epRelDiscardAttFileBoIds;
    }

    /**
     * 考勤档案和计算区间重叠过滤
     * @param attFileModel 考勤档案
     * @return 是否与计算区间重叠
     */
    private boolean isOverlap(AttFileModel attFileModel){
        AttSubject attSubject = this.getAttSubjectMap().get(attFileModel.getAttPersonId());
        // A file whose person is not among the current subjects never counts as overlapping, so it
        // is never collected.
        if(null == attSubject){
            return false;
        }
        LocalDate bsed = attFileModel.getTimeSeqInfo().getBsed();
        LocalDate blsed = attFileModel.getTimeSeqInfo().getBlsed();
        LocalDate startDate = attSubject.getStartDate();
        LocalDate endDate = attSubject.getEndDate();
        // 计算区间和档案区间有交集时视为重叠
        if (!(blsed.isBefore(startDate) || endDate.isBefore(bsed))) {
            return true;
        }
        return false;
    }

    public Map<Long, AttSubject> getAttSubjectMap() {
        // If setAttSubjects was never called, the field is null and an empty map is returned
        // instead.
        if(WTCCollections.isEmpty(attSubjectMap)){
            return Collections.emptyMap();
        }
        return attSubjectMap;
    }
}
