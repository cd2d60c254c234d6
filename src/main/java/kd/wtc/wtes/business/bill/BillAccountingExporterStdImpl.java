/*
 * Gathers the error results of bill accounting instead of persisting line states. Line exporters
 * push each person's latest error message and each file's latest successful date into concurrent
 * maps. When a subject fails, errorOneSubject turns those into per-file error messages.
 * Engine-level ERROR alarms are appended to a single global string, and most other exporter hooks
 * do nothing.
 */
package kd.wtc.wtes.business.bill;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.exporter.ITieLineExporter;
import kd.wtc.wtes.business.model.TieEngineState;
import kd.wtc.wtes.business.model.TieLineState;
import kd.wtc.wtes.business.std.AbstractTieExporter;

/**
 * description: 单据核算导出器
 *
 */
public class BillAccountingExporterStdImpl extends AbstractTieExporter{

    /**
     * A StringBuffer is used so that concurrent appends are synchronized; entries are joined with
     * no separator between them.
     */
    private final StringBuffer alarmsBuffer = new StringBuffer();
    /**
     * Keyed by attendance person id; only the last message pushed for a person is kept.
     */
    private final Map<Long, String> personErrorMsg = new ConcurrentHashMap<>(16);

    /**
     * 档案错误信息，key:档案id
     */
    private final Map<Long, String> attFileBoErrorMsg = new ConcurrentHashMap<>(16);

    /**
     * 档案最后核算成功日期，key:档案id
     */
    private final Map<Long, LocalDate> boLastTieDateMap = new ConcurrentHashMap<>(16);


    @Override
    protected void finishOneSubject(AttSubject attSubject) {

    }

    @Override
    protected void errorOneSubject(AttSubject attSubject) {
        // Files are checked in list order, and after the first failing file every later file gets
        // the fixed "previous file failed" message.
        List<AttSubject.AttFileBo> attFileBos = attSubject.getAttFileBos();
        boolean hasBeforeBoError = false;
        for (int i = 0; i < attFileBos.size(); i++) {
            AttSubject.AttFileBo attFileBo = attFileBos.get(i);
            long attFileBoId = attFileBo.getAttFileBoid();
            if (hasBeforeBoError){
                attFileBoErrorMsg.put(attFileBoId,ResManager.loadKDString("该员工前一份档案核算失败，请处理后重新核算此员工。","TieExporterStdImpl_17","wtc-wtes-business"));
                continue;
            }
            LocalDate lastTieDate = boLastTieDateMap.get(attFileBoId);
            LocalDate endDate = attFileBo.getEndDate();
            // 未核算到档案结束日期，视为该档案核算失败
            if (lastTieDate == null){
                // The stored message is the person's last pushed error and is null if none was
                // pushed.
                attFileBoErrorMsg.put(attFileBoId,personErrorMsg.get(attFileBo.getAttSubject().getAttPersonId()));
                hasBeforeBoError = true;
            }else if (lastTieDate.isBefore(endDate)){
                attFileBoErrorMsg.put(attFileBoId,personErrorMsg.get(attFileBo.getAttSubject().getAttPersonId()));
                hasBeforeBoError = true;
            }
        }
    }

    @Override
    protected void afterStateChanged(TieState oldState, TieState newState) {

    }

    @Override
    public void pushSubjectErrorMsg(Long attPersonId, String msg) {
        personErrorMsg.put(attPersonId,msg);
    }

    @Override
    public TieEngineState getEngineState() {
        return null;
    }

    @Override
    public void addCacheLine(TieLineState tieLineState, TieState newState) {

    }

    @Override
    public void setTieRequest(TieRequest request) {
        super.setTieRequest(request);
    }

    @Override
    public void setAttSubjects(List<AttSubject> attSubjects) {

    }



    @Override
    public ITieLineExporter newLineExporter(AttSubject attSubject) {
        return new BillAccountingLineExporterStdImpl(this,attSubject);
    }

    @Override
    public Map<AttSubject.AttFileBo, LocalDate> getLastTieDateMap() {
        return null;
    }

    @Override
    public Map<AttSubject.AttFileBo, LocalDate> getErrorDateMap() {
        return null;
    }


    @Override
    public void updateSubErrorResult(Set<Long> personIds, String errorMsg) {

    }


    @Override
    public void alarm(TieMsgLevel msgLevel, String msg) {
        // Alarms below ERROR level are dropped.
        if (TieMsgLevel.ERROR == msgLevel) {
            alarmsBuffer.append(msgLevel).append(':').append(msg);
        }
    }

    /**
     * Returns the live concurrent map, not a copy.
     */
    public Map<Long, String> getAttFileBoErrorMsg() {
        return attFileBoErrorMsg;
    }

    public String getGlobalErrorMsg() {
        return alarmsBuffer.toString();
    }

    /**
     * 记录档案核算成功日期，只保留最晚日期
     *
     * @param attFileBoId 档案id
     * @param currentDate 核算成功日期
     */
    public void pushAttFileBoIdSuccessDate(long attFileBoId, LocalDate currentDate) {
        // Only a later date replaces the stored one; for example, with the 10th stored, pushing
        // the 8th keeps the 10th, and a null date is ignored.
        LocalDate lastTieDate = boLastTieDateMap.get(attFileBoId);
        if (currentDate != null && (lastTieDate == null || currentDate.isAfter(lastTieDate))) {
            boLastTieDateMap.put(attFileBoId, currentDate);
        }
    }
}
