/*
 * Everything an engine is built from. The engine, exporter and router factory hold the state of
 * one run, so each call gives a fresh one.
 */
package kd.wtc.wtes.business.engine;

import java.util.List;

import kd.wtc.wtes.business.core.datanode.TieDataNodeIdService;
import kd.wtc.wtes.business.core.datanode.TieDataNodeWrapper;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.core.engine.TieEngineCompletedCallback;
import kd.wtc.wtes.business.core.engine.TieRangeChecker;
import kd.wtc.wtes.business.core.engine.TieReportDao;
import kd.wtc.wtes.business.core.exporter.ITieExporter;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.core.scheme.TieSchemeService;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnitFactory;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.drouter.DataPackageRouterFactory;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public interface TieEngineConfig {

    /**
     * @param kind the project parameter tie.engine: SERIALIZED or CONCURRENT
     */
    TieEngine<TieDataNodeStd> getEngine(String kind);

    DataPackageRouterFactory<TieDataNodeStd> getDataPackageRouterFactory();

    ITieExporter getExporter();

    TieRangeChecker getRangeChecker();

    TieSchemeService getTieSchemeService();

    List<List<TieParamInitializer>> getInitialises();

    TieDataNodeIdService getIdService();

    TieDataNodeWrapper<TieDataNodeStd> getDataNodeWrapper();

    TieStepExecutorUnitFactory<TieDataNodeStd> getStepExecutorUnitFactory();

    ValidatorExecutor getValidatorExecutor();

    TieEngineCompletedCallback getCallbackExecutor();

    TieReportDao getReportDao();

    List<IDataPackageStoreService> getDataPackageStoreServices();
}
