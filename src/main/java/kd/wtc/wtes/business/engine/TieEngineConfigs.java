/*
 * The engine configs the services build engines from. DEFAULT is the attendance job: the engine
 * kind by tie.engine, the standard range checker and exporter, the initializers in dependency
 * stages, the line validators, the default scheme and the store services.
 */
package kd.wtc.wtes.business.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtes.business.core.datanode.TieDataNodeIdService;
import kd.wtc.wtes.business.core.datanode.TieDataNodeWrapper;
import kd.wtc.wtes.business.core.engine.AbstractTieEngine;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.core.engine.TieEngineCompletedCallback;
import kd.wtc.wtes.business.core.engine.TieEngineConcurrent;
import kd.wtc.wtes.business.core.engine.TieEngineSerialized;
import kd.wtc.wtes.business.core.engine.TieRangeChecker;
import kd.wtc.wtes.business.core.engine.TieReportDao;
import kd.wtc.wtes.business.core.exporter.ITieExporter;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.core.scheme.TieScheme;
import kd.wtc.wtes.business.core.scheme.TieSchemeIdentity;
import kd.wtc.wtes.business.core.scheme.TieSchemeService;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnitFactory;
import kd.wtc.wtes.business.core.validator.AttPeriodTieLineValidator;
import kd.wtc.wtes.business.core.validator.AttPersonCertValidator;
import kd.wtc.wtes.business.core.validator.AttPersonSingleValidator;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.drouter.DataPackageRouterFactory;
import kd.wtc.wtes.business.init.TieInitializerAttFile;
import kd.wtc.wtes.business.init.TieInitializerAttFormula;
import kd.wtc.wtes.business.init.TieInitializerAttItemSpec;
import kd.wtc.wtes.business.init.TieInitializerAttPeriod;
import kd.wtc.wtes.business.init.TieInitializerAttPersonInfo;
import kd.wtc.wtes.business.init.TieInitializerAttRecordDetail;
import kd.wtc.wtes.business.init.TieInitializerBillDy;
import kd.wtc.wtes.business.init.TieInitializerBillTimeBucket;
import kd.wtc.wtes.business.init.TieInitializerCert;
import kd.wtc.wtes.business.init.TieInitializerDateRange;
import kd.wtc.wtes.business.init.TieInitializerEmployee;
import kd.wtc.wtes.business.init.TieInitializerLimitScope;
import kd.wtc.wtes.business.init.TieInitializerLogicCard;
import kd.wtc.wtes.business.init.TieInitializerOriginalCard;
import kd.wtc.wtes.business.init.TieInitializerPunchCardTag;
import kd.wtc.wtes.business.init.TieInitializerRetrievalDimension;
import kd.wtc.wtes.business.init.TieInitializerRoster;
import kd.wtc.wtes.business.init.TieInitializerRoundRule;
import kd.wtc.wtes.business.init.TieInitializerRuleEngine;
import kd.wtc.wtes.business.init.TieInitializerShiftSpec;
import kd.wtc.wtes.business.init.TieInitializerWorkSchedule;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.std.datanode.TieDataNodeIdServiceStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeWrapperStd;
import kd.wtc.wtes.business.std.engine.EngineCallbackExecutor;
import kd.wtc.wtes.business.std.engine.TieReportDaoStd;
import kd.wtc.wtes.business.std.exporter.TieExporterStdImpl;
import kd.wtc.wtes.business.std.range.TieAttSubjectBuilder;
import kd.wtc.wtes.business.std.scheme.TieSchemeServiceStd;
import kd.wtc.wtes.business.std.validator.ValidatorExecutorStd;

public final class TieEngineConfigs {

    private TieEngineConfigs() {
    }

    public static final TieEngineConfig DEFAULT = new TieEngineConfig() {

        @Override
        public TieEngine<TieDataNodeStd> getEngine(String kind) {
            AbstractTieEngine<TieDataNodeStd> engine = TieEngineParamsStd.BEAN_ENGINE_SERIALIZED.equalsIgnoreCase(kind)
                    ? new TieEngineSerialized<>() : new TieEngineConcurrent<>();
            engine.setStoreServices(getDataPackageStoreServices());
            return engine;
        }

        @Override
        public DataPackageRouterFactory<TieDataNodeStd> getDataPackageRouterFactory() {
            return ArrayList::new;
        }

        @Override
        public ITieExporter getExporter() {
            return new TieExporterStdImpl();
        }

        @Override
        public TieRangeChecker getRangeChecker() {
            return new TieAttSubjectBuilder();
        }

        @Override
        public TieSchemeService getTieSchemeService() {
            return new TieSchemeServiceStd(new TieScheme(new TieSchemeIdentity(1L, "default"), Collections.emptyList()));
        }

        @Override
        public List<List<TieParamInitializer>> getInitialises() {
            return Arrays.asList(
                    Arrays.asList(new TieInitializerAttFile(), new TieInitializerAttPeriod(), new TieInitializerAttPersonInfo(),
                            new TieInitializerRuleEngine(), new TieInitializerDateRange(), new TieInitializerCert(),
                            new TieInitializerLimitScope(), new TieInitializerAttRecordDetail(), new TieInitializerBillDy(),
                            new TieInitializerOriginalCard(), new TieInitializerRoundRule(), new TieInitializerPunchCardTag()),
                    Arrays.asList(new TieInitializerBillTimeBucket(), new TieInitializerShiftSpec(), new TieInitializerAttItemSpec(),
                            new TieInitializerRoster(), new TieInitializerRetrievalDimension(), new TieInitializerEmployee(),
                            new TieInitializerLogicCard()),
                    Arrays.asList(new TieInitializerWorkSchedule(), new TieInitializerAttFormula()));
        }

        @Override
        public TieDataNodeIdService getIdService() {
            return new TieDataNodeIdServiceStd();
        }

        @Override
        public TieDataNodeWrapper<TieDataNodeStd> getDataNodeWrapper() {
            return new TieDataNodeWrapperStd();
        }

        @Override
        public TieStepExecutorUnitFactory<TieDataNodeStd> getStepExecutorUnitFactory() {
            return step -> {
                throw new IllegalStateException("no executor for step " + step.getIdentity());
            };
        }

        @Override
        public ValidatorExecutor getValidatorExecutor() {
            return new ValidatorExecutorStd(Collections.emptyList(),
                    Arrays.asList(AttPersonSingleValidator.class, AttPeriodTieLineValidator.class, AttPersonCertValidator.class), Collections.emptyList());
        }

        @Override
        public TieEngineCompletedCallback getCallbackExecutor() {
            return new EngineCallbackExecutor(new ArrayList<>());
        }

        @Override
        public TieReportDao getReportDao() {
            return new TieReportDaoStd();
        }

        @Override
        public List<IDataPackageStoreService> getDataPackageStoreServices() {
            return Collections.emptyList();
        }
    };
}
