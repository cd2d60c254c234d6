/*
 * Assigns quota detail adjustments to the quota attendance item values they belong to, writing the
 * results into the caller's map keyed by quota line detail id. Adjustments are split by source.
 * Manual gifts and bill settlements are grouped by detail id and matched directly.
 * System-generated ones are grouped by a composite key and then matched by id, or else across
 * organisations by change date. The passes run manual, settlement, then system, and each uses put,
 * so a later pass overwrites an entry an earlier pass left under the same detail id.
 */
package kd.wtc.wtes.business.quota.util;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.model.quotacal.detailadjust.QTAdjustDetailInfo;
import kd.wtc.wtes.business.model.rlqt.QTCalRule;
import kd.wtc.wtes.business.model.rlqt.QTGenConfig;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTGenTypeEnum;
import kd.wtc.wtes.business.quota.datanode.QuotaAttItemValueStd;
import kd.wtc.wtes.business.quota.model.QuotaAttItemInstance;
import kd.wtc.wtes.business.quota.model.QuotaDetailType;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * 按额度明细匹配调整匹配规则
 * 1、手动赠送直接按关联id匹配
 * 2、单据结算按照关联id匹配
 * 3、系统赠送
 *      a可以正常匹配的直接按关联id匹配
 *      b跨核算组织按照关联规则匹配
 */
public class QuotaDetailAdjustUtils {
    /**
     * The map is left untouched when it is null or when the adjustments, item values or line
     * details are empty; start item values are only checked in the system pass.
     */
    public static <T extends QTAdjustDetailInfo> void matchQtDetailAdjust(Map<Long, List<T>> matchQTDetailAdjusts,
                                                                          List<T> allQTDetailAdjusts,
                                                                          List<QuotaAttItemValueStd> quotaAttItemValueStds,
                                                                          List<QuotaAttItemValueStd> startAttItemValueStds,
                                                                          List<QTLineDetail> qtDetails) {
        if (matchQTDetailAdjusts == null || WTCCollections.isEmpty(allQTDetailAdjusts)||WTCCollections.isEmpty(quotaAttItemValueStds)||WTCCollections.isEmpty(qtDetails)) {
            return;
        }

        //1、分组
        List<T> manuals = allQTDetailAdjusts.stream().filter(adjust -> QuotaDetailType.MANUAL_GIVE.getCode().equals(adjust.getSource())).collect(Collectors.toList());
        List<T> boSettlements = allQTDetailAdjusts.stream().filter(adjust -> QuotaDetailType.BO_SETTLEMENT.getCode().equals(adjust.getSource())).collect(Collectors.toList());
        List<T> sysLists = allQTDetailAdjusts.stream().filter(adjust -> QuotaDetailType.CUR_PERIOD_GEN.getCode().equals(adjust.getSource())).collect(Collectors.toList());
        Map<Long, List<T>> manualMap = manuals.stream().collect(Collectors.groupingBy(QTAdjustDetailInfo::getQtDetailId));
        Map<Long, List<T>> settlementMap = boSettlements.stream().collect(Collectors.groupingBy(QTAdjustDetailInfo::getQtDetailId));
        // The key must line up with the one sysDetailMatch builds from the line detail's file id
        // plus getKey; for example file 100, quota type 5, period circle 7, period 2 gives
        // "100_5_7_2".
        Map<String, List<T>> sysMap = sysLists.stream().collect(Collectors.groupingBy(adjust->groupByKey(adjust)));

        if (!WTCCollections.isEmpty(manualMap)) { //2、手动赠送
            manualDetailMatch(matchQTDetailAdjusts, manualMap, quotaAttItemValueStds);
        }
        if (!WTCCollections.isEmpty(settlementMap)) {//3、单据结算
            settlementDetailMatch(matchQTDetailAdjusts, settlementMap, quotaAttItemValueStds);
        }
        if (!WTCCollections.isEmpty(sysMap)) {//4、系统赠送
            sysDetailMatch(matchQTDetailAdjusts, sysMap, quotaAttItemValueStds,qtDetails,startAttItemValueStds);
        }
    }

    /**
     * For every item value whose source is MANUAL_GIVE, the adjustments grouped under its detail
     * id are stored as a whole list with no further filtering; ids without adjustments add
     * nothing.
     */
    private static  <T extends QTAdjustDetailInfo> void manualDetailMatch(Map<Long, List<T>> matchQTDetailAdjusts, Map<Long, List<T>> manualMap, List<QuotaAttItemValueStd> quotaAttItemValueStds) {
        List<QuotaAttItemValueStd> manualAttItemValueStds = quotaAttItemValueStds.stream().filter(std -> QuotaDetailType.MANUAL_GIVE == std.getAttItemInstance().getSource()).collect(Collectors.toList());
        for (QuotaAttItemValueStd attItemValueStd : manualAttItemValueStds) {
            Long qtLineDetailId = attItemValueStd.getAttItemInstance().getQtDetailId();
            List<T> qtDetailAdjusts = manualMap.get(qtLineDetailId);
            if (!WTCCollections.isEmpty(qtDetailAdjusts)) {
                matchQTDetailAdjusts.put(qtLineDetailId, qtDetailAdjusts);
            }
        }
    }
    /**
     * Same lookup as the manual pass, restricted to item values and adjustments whose source is
     * BO_SETTLEMENT.
     */
    private static  <T extends QTAdjustDetailInfo> void settlementDetailMatch(Map<Long, List<T>> matchQTDetailAdjusts, Map<Long, List<T>> settlementMap, List<QuotaAttItemValueStd> quotaAttItemValueStds) {
        List<QuotaAttItemValueStd> settlementAttItemValueStds = quotaAttItemValueStds.stream().filter(std -> QuotaDetailType.BO_SETTLEMENT == std.getAttItemInstance().getSource()).collect(Collectors.toList());
        for (QuotaAttItemValueStd attItemValueStd : settlementAttItemValueStds) {
            Long qtLineDetailId = attItemValueStd.getAttItemInstance().getQtDetailId();
            List<T> qtDetailAdjusts = settlementMap.get(qtLineDetailId);
            if (!WTCCollections.isEmpty(qtDetailAdjusts)) {
                matchQTDetailAdjusts.put(qtLineDetailId, qtDetailAdjusts);
            }
        }
    }
    /**
     * For each system-generated item value, finds its line detail and its start item value by
     * detail id, fetches the adjustments under the composite key, then matches by detail id or
     * falls back to the cross-organisation date match.
     */
    private static  <T extends QTAdjustDetailInfo> void sysDetailMatch(Map<Long, List<T>> matchQTDetailAdjusts, Map<String, List<T>> sysMap, List<QuotaAttItemValueStd> quotaAttItemValueStds, List<QTLineDetail> qtDetails, List<QuotaAttItemValueStd> startAttItemValueStds) {
        // A start item value is needed for every match in this pass, so without any there is
        // nothing to do.
        if(WTCCollections.isEmpty(startAttItemValueStds)){
            return;
        }
        List<QuotaAttItemValueStd> sysAttItemValueStds = quotaAttItemValueStds.stream().filter(std -> QuotaDetailType.CUR_PERIOD_GEN == std.getAttItemInstance().getSource()).collect(Collectors.toList());
        for (QuotaAttItemValueStd attItemValueStd : sysAttItemValueStds) {
            QTCalRule matchedRule =  (QTCalRule) attItemValueStd.getMatchedRule();
            // The generation config version is the one in effect on the item instance's
            // organisation end day.
            QTGenConfig qtGenConfig = matchedRule.getGenConfig().getVersionByDate(attItemValueStd.getAttItemInstance().getOrgEndDay());
            String key = getKey(attItemValueStd.getAttItemInstance());
            Long qtLineDetailId = attItemValueStd.getAttItemInstance().getQtDetailId();
            QTLineDetail qtLineDetail = qtDetails.stream().filter(qt -> qt.getBid() == qtLineDetailId).findFirst().orElse(null);
            QuotaAttItemValueStd startAttItemValueStd = startAttItemValueStds.stream().filter(qt-> qtLineDetailId.equals(qt.getAttItemInstance().getQtDetailId())).findFirst().orElse(null);
            // Item values without a matching line detail or start item value are skipped.
            if(qtLineDetail != null && startAttItemValueStd != null){
                 // Prefixes the line detail's file id, turning "5_7_2" into "100_5_7_2" for file
                 // 100, to match groupByKey.
                 key = qtLineDetail.getAttFileBoId() + "_" + key;
                 List<T> qtDetailAdjusts = sysMap.get(key);
                 if(WTCCollections.isEmpty(qtDetailAdjusts)){
                     continue;
                 }else{
                     //动态档案
                     if( QTGenTypeEnum.GEN_DYNAMIC == qtGenConfig.getQtType().getqTGenTypeEnum()){
                         qtDetailAdjusts = qtDetailAdjusts.stream().filter(qt -> qtLineDetail.getBid() == qt.getQtDetailId()).collect(Collectors.toList());
                     }
                 }
                if(WTCCollections.isEmpty(qtDetailAdjusts)){
                    continue;
                }
                //正常同组织匹配
                List<T> idMatchAdjusts = qtDetailAdjusts.stream().filter(qt -> qtLineDetail.getBid() == qt.getQtDetailId()).collect(Collectors.toList());
                if (!WTCCollections.isEmpty(idMatchAdjusts)) {
                    matchQTDetailAdjusts.put(qtLineDetailId, idMatchAdjusts);
                    continue;
                }
                //跨组织匹配
                crossOrgMatch(startAttItemValueStd, matchQTDetailAdjusts, qtLineDetail, qtDetailAdjusts);
            }

        }

    }

    /**
     * Keeps the adjustments whose cross day equals the start item's change end and stores them
     * under the line detail's id; nothing is stored when none qualify.
     */
    private static <T extends QTAdjustDetailInfo> void crossOrgMatch(QuotaAttItemValueStd startAttItemValueStd, Map<Long, List<T>> matchQTDetailAdjusts, QTLineDetail qtLineDetail, List<T> qtDetailAdjusts) {
        List<T> crossDayAdjusts = qtDetailAdjusts.stream().filter(adjust-> filterCrossDay(adjust,startAttItemValueStd)).collect(Collectors.toList());
        if (!WTCCollections.isEmpty(crossDayAdjusts)) {
            matchQTDetailAdjusts.put(qtLineDetail.getBid(), crossDayAdjusts);
        }
    }

    private static  <T extends QTAdjustDetailInfo> boolean filterCrossDay(T adjust, QuotaAttItemValueStd startAttItemValueStd) {
        // Both dates must be present; a null on either side never matches, and only compareTo
        // equal to zero counts.
        return adjust.getCrossDay()!= null
                && startAttItemValueStd.getAttItemInstance().getChangeEnd() != null
                && adjust.getCrossDay().compareTo(startAttItemValueStd.getAttItemInstance().getChangeEnd()) == 0;
    }

    //是否跨组织
    private static boolean isCrossOrg(List<QuotaAttItemValueStd> sysAttItemValueStds,List<QTLineDetail> qtDetails) {
        Set<Long> qtDetailIds = sysAttItemValueStds.stream().map(qt -> qt.getAttItemInstance().getQtDetailId()).collect(Collectors.toSet());
        List<QTLineDetail> qtLineDetails = qtDetails.stream().filter(qtLineDetail -> qtDetailIds.contains(qtLineDetail.getBid())).collect(Collectors.toList());
        if(!WTCCollections.isEmpty(qtLineDetails)){
            Set<Long> attFileVids = qtLineDetails.stream().map(QTLineDetail::getAttFileVid).collect(Collectors.toSet());
             if(!WTCCollections.isEmpty(qtLineDetails) && attFileVids.size()>1){
                 return true;
             }
        }
        return false;
    }

    /**
     * File id, quota type, period circle and period number joined with "_".
     */
    private static <T extends QTAdjustDetailInfo> String groupByKey(T adjust) {
        return adjust.getAttFileBoId() +"_"+ adjust.getQttype() +"_"+adjust.getPeriodCircle() +"_"+ adjust.getPeriodNum();
    }

    /**
     * Quota type, period circle and period number joined with "_", without the file id that
     * sysDetailMatch adds in front.
     */
    private static String getKey(QuotaAttItemInstance attItemValue) {
        return attItemValue.getQttypeId() +"_"+ attItemValue.getPeriodcircleId() +"_"+ attItemValue.getPeriodNum();
    }
}
