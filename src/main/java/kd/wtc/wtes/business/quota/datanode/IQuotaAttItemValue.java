/*
 * A quota item value: the item instance and the rule it was calculated by.
 */
package kd.wtc.wtes.business.quota.datanode;

import kd.wtc.wtes.business.quota.model.QuotaAttItemInstance;

public interface IQuotaAttItemValue {

    QuotaAttItemInstance getAttItemInstance();

    /** The quota rule (a QTCalRule) the value was calculated by. */
    Object getMatchedRule();
}
