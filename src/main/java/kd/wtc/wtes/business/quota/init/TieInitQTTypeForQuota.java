/*
 * Builds the QT_TYPE table, which maps each requested quota type id to its name, localized name
 * and number. Dynamic and regular type ids are merged, and the wtp_qttype records are loaded
 * through the cache with only id, name and number. Each row becomes a QuotaType keyed by its id.
 */
package kd.wtc.wtes.business.quota.init;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtes.business.quota.model.QuotaType;
import kd.wtc.wtes.business.quota.model.QuotaTypeTable;
import kd.wtc.wtes.common.util.CollectionUtils;
import kd.wtc.wtp.business.cumulate.formula.QTFormulaUtils;

public class TieInitQTTypeForQuota implements QuotaParamInitializer{
    /**
     * These fields are joined with commas for the cache load, so any field read below must appear
     * in this list.
     */
    private static final String[] SELECTS = new String[]{"id", "name", "number"};
    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        List<Long> qtTypeIds = Lists.newArrayListWithExpectedSize(16);
        List<Long> dyQtTypeIds = initRequest.getRequest().getDyQtTypeIds();
        if(!CollectionUtils.isEmpty(dyQtTypeIds)){
            qtTypeIds.addAll(dyQtTypeIds);
        }
        List<Long> regQtTypeIds = initRequest.getRequest().getRegQtTypeIds();
        if(!CollectionUtils.isEmpty(regQtTypeIds)){
            qtTypeIds.addAll(regQtTypeIds);
        }
        // Ids that appear in both lists do no harm, because the map is keyed by id. Ids with no
        // matching record simply produce no entry.
        QFilter[] qFilters = new QFilter[]{new QFilter("id", "in", qtTypeIds)};
        Map<Long, QuotaType> map = new HashMap<>(qtTypeIds.size());

        Map<Object, DynamicObject> qtTypeRows = BusinessDataServiceHelper.loadFromCache("wtp_qttype", String.join(",", SELECTS), qFilters);
        for(Map.Entry<Object, DynamicObject> entry : qtTypeRows.entrySet()){
            DynamicObject dy = entry.getValue();
            QuotaType quotaType = new QuotaType();
            quotaType.setName(dy.getString("name"));
            // The raw name may be a multilingual value. Only in that case is the language-specific
            // text taken, using the formula utilities' current language; otherwise cnName stays
            // unset.
            Object localeName = dy.get("name");
            if(localeName instanceof ILocaleString){
                quotaType.setCnName(((ILocaleString) localeName).get(QTFormulaUtils.getLang().toString()));
            }
            quotaType.setNumber(dy.getString("number"));
            map.put(dy.getLong("id"), quotaType);
        }
        QuotaTypeTable quotaTypeTable = new QuotaTypeTable(map);
        return QuotaInitParamResult.success(quotaTypeTable);
    }

    /**
     *
     * 输入以下参数至入参快照
     * <ul>
     *     <li>{@code QT_TYPE}-调休假类型表 {@link QuotaTypeTable}</li>
     * </ul>
     */
    @Override
    public String category() {
        return "QT_TYPE";
    }
}
