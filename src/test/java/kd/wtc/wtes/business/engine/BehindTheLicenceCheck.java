package kd.wtc.wtes.business.engine;

import java.util.Arrays;
import java.util.Collections;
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
import kd.wtc.wtes.business.core.validator.AbstractTieValidator;
import kd.wtc.wtes.business.core.validator.AttPeriodTieLineValidator;
import kd.wtc.wtes.business.core.validator.AttPersonSingleValidator;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.drouter.DataPackageRouterFactory;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.validator.ValidatorExecutorStd;

/**
 * Tests only: a config that hands on every part of another and differs in its validator executor
 * alone, whose line validators are the default ones without the licence validator, so a run
 * computes behind the licence check.
 */
public class BehindTheLicenceCheck implements TieEngineConfig {

    private final TieEngineConfig config;

    public BehindTheLicenceCheck(TieEngineConfig config) {
        this.config = config;
    }

    @Override
    public ValidatorExecutor getValidatorExecutor() {
        return new ValidatorExecutorStd(Collections.emptyList(), Collections.emptyList(), Collections.emptyList()) {
            @Override
            public List<AbstractTieValidator> getLineValidators() {
                return Arrays.asList(new AttPersonSingleValidator(), new AttPeriodTieLineValidator());
            }
        };
    }

    @Override
    public TieEngine<TieDataNodeStd> getEngine(String kind) {
        return config.getEngine(kind);
    }

    @Override
    public DataPackageRouterFactory<TieDataNodeStd> getDataPackageRouterFactory() {
        return config.getDataPackageRouterFactory();
    }

    @Override
    public ITieExporter getExporter() {
        return config.getExporter();
    }

    @Override
    public TieRangeChecker getRangeChecker() {
        return config.getRangeChecker();
    }

    @Override
    public TieSchemeService getTieSchemeService() {
        return config.getTieSchemeService();
    }

    @Override
    public List<List<TieParamInitializer>> getInitialises() {
        return config.getInitialises();
    }

    @Override
    public TieDataNodeIdService getIdService() {
        return config.getIdService();
    }

    @Override
    public TieDataNodeWrapper<TieDataNodeStd> getDataNodeWrapper() {
        return config.getDataNodeWrapper();
    }

    @Override
    public TieStepExecutorUnitFactory<TieDataNodeStd> getStepExecutorUnitFactory() {
        return config.getStepExecutorUnitFactory();
    }

    @Override
    public TieEngineCompletedCallback getCallbackExecutor() {
        return config.getCallbackExecutor();
    }

    @Override
    public TieReportDao getReportDao() {
        return config.getReportDao();
    }

    @Override
    public List<IDataPackageStoreService> getDataPackageStoreServices() {
        return config.getDataPackageStoreServices();
    }
}
