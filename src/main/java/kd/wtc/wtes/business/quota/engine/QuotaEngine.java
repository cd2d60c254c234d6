/*
 * One quota engine run over a request. It is built by QuotaEngineServiceSupport from a config,
 * then run on a pool or in the caller's thread.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;
import kd.wtc.wtes.business.quota.service.IQuotaExporter;
import kd.wtc.wtes.business.quota.service.QuotaRequest;
import kd.wtc.wtes.business.quota.validator.QuotaValidatorExecutor;

public interface QuotaEngine<T extends IQuotaDataNode<T>> extends Runnable {

    void setDataPackageRouterFactory(QuotaDataPackageRouterFactory<T> dataPackageRouterFactory);

    QuotaDataPackageRouterFactory<T> getDataPackageRouterFactory();

    void setExporter(IQuotaExporter exporter);

    IQuotaExporter getExporter();

    void setRequest(QuotaRequest request);

    void setRangeChecker(QuotaRangeChecker rangeChecker);

    /**
     * @param initialises the initializers in dependency stages: each stage runs after the ones
     *                    before it and sees their data
     */
    void setInitialises(List<List<QuotaParamInitializer>> initialises);

    void setIdService(QuotaDataNodeIdService idService);

    void setDataNodeWrapper(QuotaDataNodeWrapper<T> dataNodeWrapper);

    void setStepExecutorUnitFactory(QuotaStepExecutorUnitFactory<T> stepExecutorUnitFactory);

    void setValidatorExecutor(QuotaValidatorExecutor validatorExecutor);

    void setCompletedCallback(QuotaEngineCompletedCallback completedCallback);

    void setRequestContext(RequestContext requestContext);

    List<AttPersonRange> getAttSubjects();

    Map<String, Object> getInitParams();

    QuotaState getState();
}
