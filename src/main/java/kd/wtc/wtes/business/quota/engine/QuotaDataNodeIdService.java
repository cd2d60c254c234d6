/*
 * Gives ids to the data nodes a quota chain produces.
 */
package kd.wtc.wtes.business.quota.engine;

public interface QuotaDataNodeIdService {

    long[] genIds(int count);
}
