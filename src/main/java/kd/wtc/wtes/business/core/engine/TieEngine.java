/*
 * One engine run over a request. It is built by TieEngineServiceSupport from a config, then run
 * on a pool or in the caller's thread.
 */
package kd.wtc.wtes.business.core.engine;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.datanode.TieDataNodeIdService;
import kd.wtc.wtes.business.core.datanode.TieDataNodeWrapper;
import kd.wtc.wtes.business.core.exporter.ITieExporter;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.core.scheme.TieSchemeService;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnitFactory;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.drouter.DataPackageRouterFactory;

public interface TieEngine<T extends ITieDataNode<T>> extends Runnable {

    void setDataPackageRouterFactory(DataPackageRouterFactory<T> dataPackageRouterFactory);

    DataPackageRouterFactory<T> getDataPackageRouterFactory();

    void setRequest(TieRequest request);

    void setExporter(ITieExporter exporter);

    ITieExporter getExporter();

    void setRangeChecker(TieRangeChecker rangeChecker);

    void setTieSchemeService(TieSchemeService tieSchemeService);

    /**
     * @param initialises the initializers in dependency stages: each stage runs after the ones
     *                    before it and sees their data
     */
    void setInitialises(List<List<TieParamInitializer>> initialises);

    void setIdService(TieDataNodeIdService idService);

    void setDataNodeWrapper(TieDataNodeWrapper<T> dataNodeWrapper);

    void setStepExecutorUnitFactory(TieStepExecutorUnitFactory<T> stepExecutorUnitFactory);

    void setValidatorExecutor(ValidatorExecutor validatorExecutor);

    void setCompletedCallback(TieEngineCompletedCallback completedCallback);

    void setReportDao(TieReportDao reportDao);

    void setRequestContext(RequestContext requestContext);

    List<AttSubject> getAttSubjects();

    Map<String, Object> getInitParams();

    TieState getState();
}
