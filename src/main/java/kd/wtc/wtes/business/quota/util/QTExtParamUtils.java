/*
 * Builds the extension parameter map for one quota scene. It first resolves the base attendance
 * file id for the current person, then finds the condition object stored under the scene key in
 * the context's "QT_EXT_PARAM" init parameter and asks it for values at the given date. When the
 * scene key is empty, or nothing usable is registered, an empty mutable map is returned.
 */
package kd.wtc.wtes.business.quota.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.wtc.wtes.business.qte.init.model.QuotaGenConditionExt;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;

public class QTExtParamUtils {

    public static Map<String,Object> buidParamExtMp(QuotaContextStd contextstd,String sceneKey, Date chainDate) {
        // 初始化当前考勤档案对象
        Long baseFileBoId;
        // Prefers the attendance file already attached to the current chain; otherwise it looks
        // the file up in the "ATT_FILE" cabinet by person and the context's own chain date, not
        // the chainDate argument.
        if (contextstd.getAttSubjectEntry().getCurrentChainAttFileInfo() != null) {
            baseFileBoId = contextstd.getAttSubjectEntry().getCurrentChainAttFileInfo().getAttFileBaseBoId();
        }else{
            AttFileCabinet attFileCabinet = contextstd.getInitParamMust("ATT_FILE", AttFileCabinet.class);
            AttFileModel attFileModel = attFileCabinet.getByAttPersonIdAndDate(contextstd.getAttPersonId(),
                    contextstd.getChainDate());
            baseFileBoId = attFileModel.getBid();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        //场景标识不存在，返回空集合
        if(StringUtils.isEmpty(sceneKey)){
            return map;
        }
        //获取额度要素取值器扩展参数集合
        Object object = contextstd.getInitParam("QT_EXT_PARAM");
        // A missing parameter or an entry of another type leaves the result as the empty map.
        if(object instanceof Map){
            Map<String, Object> conditionInitMap = (Map) object;
            Object conditionObject = conditionInitMap.get(sceneKey);
            if(conditionObject instanceof QuotaGenConditionExt ){
                QuotaGenConditionExt conditionExtObject = (QuotaGenConditionExt) conditionObject;
                map = conditionExtObject.getConditionValue(baseFileBoId,chainDate);
            }
        }

        return map;
    }
}
