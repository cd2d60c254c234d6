/*
 * Loads one kind of data the quota lines need before they run; its result is published under
 * category().
 */
package kd.wtc.wtes.business.quota.init;

public interface QuotaParamInitializer {

    QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException;

    String category();
}
