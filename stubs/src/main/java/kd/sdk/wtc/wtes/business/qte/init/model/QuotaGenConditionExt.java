/* Stand-in for the SDK's quota generation condition extension: for a file BoId and a day, the values of the extension's conditions by name. */
package kd.sdk.wtc.wtes.business.qte.init.model;

import java.util.Date;
import java.util.Map;

public interface QuotaGenConditionExt {

    Map<String, Object> getConditionValue(Long fileBoId, Date date);
}
