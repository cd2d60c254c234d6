/*
 * One result a quota step produces for a chain: it knows its id and the nodes it was made from.
 */
package kd.wtc.wtes.business.quota.datanode;

import java.util.List;

public interface IQuotaDataNode<T extends IQuotaDataNode<T>> {

    long getId();

    void setId(long id);

    List<T> getParentDataNodes();
}
