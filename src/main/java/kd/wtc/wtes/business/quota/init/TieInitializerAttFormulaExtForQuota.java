/*
 * Lets formula extension plugins supply override parameters for quota formulas, published under
 * QT_EXT_FORMULA_PARAM. File ids, quota types and cycle ids and indexes are gathered from the
 * subjects, the request and the record-detail holder into an event. The registered
 * QteFormulaExtPlugin then acts on that event, and the event's result is returned. Deduct-chain
 * mode, a closed formula switch or a null result each produce an exclusion carrying a warning
 * message instead of data. QT_ATT_RECORD_DETAIL and QT_EXT_PLUGIN must already be in the init
 * params.
 */
package kd.wtc.wtes.business.quota.init;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.wtc.wtes.business.qte.formula.QTFormulaParamInitEvent;
import kd.sdk.wtc.wtes.business.qte.formula.QteFormulaExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.util.QTAccountModeHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCGrayscaleUtils;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.rlqt.AttRecordDetailHolder;
import kd.wtc.wtes.business.quota.QuotaMsgLevel;
import kd.wtc.wtes.business.quota.model.QuotaCycInfo;
import kd.wtc.wtes.business.quota.model.QuotaExtPluginHolder;
import kd.wtc.wtes.business.quota.std.QuotaMessageStd;

public class TieInitializerAttFormulaExtForQuota implements QuotaParamInitializer{
    private static final Log logger = LogFactory.getLog(TieInitializerAttFormulaExtForQuota.class);

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        if(QTAccountModeHelper.isDeductChain(initRequest.getRequest().getAccountMode())){
            return QuotaInitParamResult.exclusion(new QuotaMessageStd(QuotaMsgLevel.WARNING, "deduct chain"));
        }
        if(! WTCGrayscaleUtils.isQTFormulaOpen()){
            return QuotaInitParamResult.exclusion(new QuotaMessageStd(QuotaMsgLevel.WARNING, "Formula not enable"));
        }

        Map<String, Object> initParams = initRequest.getInitParams();
        Object initData = initExtFormulaParam(initRequest, initParams);
        // If the plugins set no result, this category is excluded rather than stored as null.
        if(initData == null){
            return QuotaInitParamResult.exclusion(new QuotaMessageStd(QuotaMsgLevel.WARNING, "not data"));
        }
        return QuotaInitParamResult.success(initData);
    }

    /**
     * Returns whatever result is left on the event after the plugin call, which may be null.
     */
    private Object initExtFormulaParam(QuotaInitParamRequest initRequest, Map<String, Object> initParams) {
        Set<Long> attFileBoIdSet = new HashSet<>(16);
        Set<Long> qtTypeSet = new HashSet<>(16);
        Set<Long> cycleIdSet = new HashSet<>(16);
        Set<Integer> cycleIndexSet = new HashSet<>(16);
        for(AttPersonRange attPersonRange: initRequest.getAttSubjects()){
            attFileBoIdSet.addAll(attPersonRange.getAllFileBoIdList());
        }
        // The type ids are held in a set, so ids that appear in both the regular and dynamic lists
        // are kept once.
        if(WTCCollections.isNotEmpty(initRequest.getRequest().getRegQtTypeIds())) {
            qtTypeSet.addAll(initRequest.getRequest().getRegQtTypeIds());
        }
        if(WTCCollections.isNotEmpty(initRequest.getRequest().getDyQtTypeIds())){
            qtTypeSet.addAll(initRequest.getRequest().getDyQtTypeIds());
        }
        AttRecordDetailHolder detailHolder = (AttRecordDetailHolder) initRequest.getInitParams().get("QT_ATT_RECORD_DETAIL");


        Map<String, QuotaCycInfo> cycSetMap = detailHolder.getCycSetMap();
        // The previous cycle is taken from the first rest entry only, plus the cycle id and index
        // of every rest entry. With no cycle map, both cycle sets stay empty.
        if(cycSetMap != null){
            cycSetMap.values().stream()
                    .map(QuotaCycInfo::getRestVos)
                    .filter(Objects::nonNull)
                    .filter(WTCCollections::isNotEmpty).forEach(ele->{
                        CircleRestVo preCircleRestVo = ele.get(0).getPreCircleRestVo();
                        if(preCircleRestVo != null){
                            cycleIdSet.add(preCircleRestVo.getCycSetId());
                            cycleIndexSet.add(preCircleRestVo.getIndex());
                        }

                        for(CircleRestVo circleRestVo : ele){
                            cycleIdSet.add(circleRestVo.getCycSetId());
                            cycleIndexSet.add(circleRestVo.getIndex());
                        }
                    });
        }

        // The four sets are handed to the event before the plugin call.
        QTFormulaParamInitEvent event = new QTFormulaParamInitEvent(
                attFileBoIdSet, qtTypeSet, cycleIdSet, cycleIndexSet);

        QuotaExtPluginHolder extPluginHolder = (QuotaExtPluginHolder)initParams.get("QT_EXT_PLUGIN");

        // getPlugin's cast is unchecked, and the holder must have a proxy registered under the plugin
        // interface's class name. If getPlugin returns null, the invoke below throws.
        WTCPluginProxy<QteFormulaExtPlugin> extPlugin = extPluginHolder.getPlugin(QteFormulaExtPlugin.class.getName());

        // The callback receives the same event object whose result is read after the call returns.
        extPlugin.invokeReplace(plugin->{
            plugin.afterInitFormulaParam(event);
        });
        return event.getResult();
    }

    /**
     * 输入以下参数至入参快照
     * <ul>
     *     <li>{@code QT_EXT_FORMULA_PARAM}-公式扩展参数覆盖入参 {@link QTFormulaParamInitEvent}</li>
     * </ul>
     */
    @Override
    public String category() {
        return "QT_EXT_FORMULA_PARAM";
    }
}
