/*
 * Everything a quota engine is built from. The exporter, range checker and router factory hold
 * the state of one run, so each call gives a fresh one.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;
import kd.wtc.wtes.business.quota.service.IQuotaExporter;
import kd.wtc.wtes.business.quota.std.QuotaDataNodeStd;

public interface IQuotaEngineConfig {

    QuotaDataPackageRouterFactory<QuotaDataNodeStd> getDataPackageRouterFactory();

    IQuotaExporter getExporter();

    QuotaRangeChecker getRangeChecker();

    /** The initializers in dependency stages. */
    List<List<QuotaParamInitializer>> getInitialises();

    QuotaDataNodeIdService getIdService();

    QuotaDataNodeWrapper<QuotaDataNodeStd> getDataNodeWrapper();

    QuotaStepExecutorUnitFactory<QuotaDataNodeStd> getStepExecutorUnitFactory();

    List<QuotaEngineCompletedCallback> getCompletedCallbackList();
}
