/*
 * The engine configs the services build engines from. DEFAULT is the attendance job: the engine
 * kind by tie.engine, the standard range checker and exporter, the initializers in dependency
 * stages, the line validators, the default scheme, the attendance record router and the store
 * services (tie.init.dataPackageStoreList, comma-separated class names, or the standard four).
 * BILL_ACCOUNTING_CONFIG is the leave-bill accounting job: always the serialized bill engine, the
 * bill range checker and exporter and a new bill router factory per build, no store services and
 * no completed callback; the scheme, initializers, validators and the rest are DEFAULT's.
 */
package kd.wtc.wtes.business.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.bill.BillAccountingEngineSerialized;
import kd.wtc.wtes.business.bill.BillAccountingExporterStdImpl;
import kd.wtc.wtes.business.bill.BillAccountingRangeChecker;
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
import kd.wtc.wtes.business.core.scheme.TieSchemeService;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnitFactory;
import kd.wtc.wtes.business.core.validator.AttPeriodTieLineValidator;
import kd.wtc.wtes.business.core.validator.AttPersonSingleValidator;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.drouter.BillAccountingDataPackageRouterFactory;
import kd.wtc.wtes.business.drouter.DataPackageRouterFactory;
import kd.wtc.wtes.business.drouter.TieDataPackageRouterFactoryStd;
import kd.wtc.wtes.business.init.TieInitializerAttFile;
import kd.wtc.wtes.business.init.TieInitializerAttFormula;
import kd.wtc.wtes.business.init.TieInitializerAttItemSpec;
import kd.wtc.wtes.business.init.TieInitializerAttPeriod;
import kd.wtc.wtes.business.init.TieInitializerAttPersonInfo;
import kd.wtc.wtes.business.init.TieInitializerAttRecordDetail;
import kd.wtc.wtes.business.init.TieInitializerBillDy;
import kd.wtc.wtes.business.init.TieInitializerBillRetrieval;
import kd.wtc.wtes.business.init.TieInitializerBillTimeBucket;
import kd.wtc.wtes.business.init.TieInitializerCert;
import kd.wtc.wtes.business.init.TieInitializerDateRange;
import kd.wtc.wtes.business.init.TieInitializerEmployee;
import kd.wtc.wtes.business.init.TieInitializerExRetrieval;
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
import kd.wtc.wtes.business.service.impl.AttPeriodSumServiceImpl;
import kd.wtc.wtes.business.storage.AttIncrDecrServiceImpl;
import kd.wtc.wtes.business.storage.AttRecordTrimDaySaveServiceImpl;
import kd.wtc.wtes.business.storage.CountMsgRecordSaveServiceImplNew;
import kd.wtc.wtes.business.std.datanode.TieDataNodeIdServiceStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeWrapperStd;
import kd.wtc.wtes.business.std.engine.EngineCallbackExecutor;
import kd.wtc.wtes.business.std.engine.TieReportDaoStd;
import kd.wtc.wtes.business.std.exporter.TieExporterStdImpl;
import kd.wtc.wtes.business.std.range.TieAttSubjectBuilder;
import kd.wtc.wtes.business.std.scheme.TieDefaultScheme;
import kd.wtc.wtes.business.std.scheme.TieSchemeServiceStd;
import kd.wtc.wtes.business.std.scheme.TieStepExecutorUnitFactoryStd;
import kd.wtc.wtes.business.std.validator.ValidatorExecutorStd;

/**
 * Private constructor: the class only carries the two shared config constants.
 */
public final class TieEngineConfigs {

    private TieEngineConfigs() {
    }

    /**
     * Every getter here builds new objects on each call, so two engines built from DEFAULT share
     * no exporter, router factory, report dao or initializer instances.
     */
    public static final TieEngineConfig DEFAULT = new TieEngineConfig() {

        @Override
        public TieEngine<TieDataNodeStd> getEngine(String kind) {
            // Compared ignoring case with BEAN_ENGINE_SERIALIZED; any other value, null included,
            // gives the concurrent engine.
            AbstractTieEngine<TieDataNodeStd> engine = TieEngineParamsStd.BEAN_ENGINE_SERIALIZED.equalsIgnoreCase(kind)
                    ? new TieEngineSerialized<>() : new TieEngineConcurrent<>();
            // Store services are resolved again on every build, so a changed store list parameter
            // is picked up by the next engine, and the engine is handed them before it is
            // returned.
            engine.setStoreServices(getDataPackageStoreServices());
            return engine;
        }

        @Override
        public DataPackageRouterFactory<TieDataNodeStd> getDataPackageRouterFactory() {
            return new TieDataPackageRouterFactoryStd();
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
            // TieDefaultScheme.create() runs on each call, so each scheme service wraps its own
            // scheme object.
            return new TieSchemeServiceStd(TieDefaultScheme.create());
        }

        @Override
        public List<List<TieParamInitializer>> getInitialises() {
            // Three lists of 12, 7 and 4 initializers, newly created on each call. An initializer
            // reads what earlier stages loaded through the map in InitParam, so moving one into an
            // earlier list can leave it without the data it reads.
            return Arrays.asList(
                    Arrays.asList(new TieInitializerAttFile(), new TieInitializerAttPeriod(), new TieInitializerAttPersonInfo(),
                            new TieInitializerRuleEngine(), new TieInitializerDateRange(), new TieInitializerCert(),
                            new TieInitializerLimitScope(), new TieInitializerAttRecordDetail(), new TieInitializerBillDy(),
                            new TieInitializerOriginalCard(), new TieInitializerRoundRule(), new TieInitializerPunchCardTag()),
                    Arrays.asList(new TieInitializerBillTimeBucket(), new TieInitializerShiftSpec(), new TieInitializerAttItemSpec(),
                            new TieInitializerRoster(), new TieInitializerRetrievalDimension(), new TieInitializerEmployee(),
                            new TieInitializerLogicCard()),
                    Arrays.asList(new TieInitializerWorkSchedule(), new TieInitializerAttFormula(), new TieInitializerBillRetrieval(),
                            new TieInitializerExRetrieval()));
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
            return new TieStepExecutorUnitFactoryStd();
        }

        @Override
        public ValidatorExecutor getValidatorExecutor() {
            // Validators are passed as classes, not instances; of the three lists only the middle
            // one is filled, with the two line validators.
            return new ValidatorExecutorStd(Collections.emptyList(),
                    Arrays.asList(AttPersonSingleValidator.class, AttPeriodTieLineValidator.class), Collections.emptyList());
        }

        @Override
        public TieEngineCompletedCallback getCallbackExecutor() {
            // Each callback executor starts with its own new, empty list.
            return new EngineCallbackExecutor(new ArrayList<>());
        }

        @Override
        public TieReportDao getReportDao() {
            return new TieReportDaoStd();
        }

        @Override
        public List<IDataPackageStoreService> getDataPackageStoreServices() {
            // Reads the project parameter named by BEAN_TIE_DATAPACKAGE_STORELIST, defaulting to
            // an empty string when it is not set.
            String names = WTCAppContextHelper.getProjectParams().getString(TieEngineParamsStd.BEAN_TIE_DATAPACKAGE_STORELIST, "");
            // A null or blank value selects the four standard store services in this fixed order.
            if (names == null || names.trim().isEmpty()) {
                return Arrays.asList(new AttIncrDecrServiceImpl(), new AttRecordTrimDaySaveServiceImpl(),
                        new CountMsgRecordSaveServiceImplNew(), new AttPeriodSumServiceImpl());
            }
            List<IDataPackageStoreService> services = new ArrayList<>();
            // Each comma-separated name is trimmed and looked up as an IDataPackageStoreService
            // bean, keeping the written order: "a, b" gives the beans a then b.
            for (String name : names.split(",")) {
                services.add(WTCAppContextHelper.getBean(name.trim(), IDataPackageStoreService.class));
            }
            return services;
        }
    };

    public static final TieEngineConfig BILL_ACCOUNTING_CONFIG = new TieEngineConfig() {

        @Override
        public TieEngine<TieDataNodeStd> getEngine(String kind) {
            // kind is ignored, and unlike DEFAULT no store services are set on this engine.
            return new BillAccountingEngineSerialized<>();
        }

        @Override
        public DataPackageRouterFactory<TieDataNodeStd> getDataPackageRouterFactory() {
            // A new factory per call owns its own result map, so a caller that reads
            // getBillApplyResMap must keep the same factory instance it gave to the engine.
            return new BillAccountingDataPackageRouterFactory();
        }

        @Override
        public ITieExporter getExporter() {
            return new BillAccountingExporterStdImpl();
        }

        @Override
        public TieRangeChecker getRangeChecker() {
            return new BillAccountingRangeChecker();
        }

        @Override
        public TieSchemeService getTieSchemeService() {
            // Delegates to DEFAULT, as the following getters do except the callback and store
            // services, so changing DEFAULT's scheme, initializers, id service, node wrapper, unit
            // factory, validators or report dao changes bill accounting too.
            return DEFAULT.getTieSchemeService();
        }

        @Override
        public List<List<TieParamInitializer>> getInitialises() {
            return DEFAULT.getInitialises();
        }

        @Override
        public TieDataNodeIdService getIdService() {
            return DEFAULT.getIdService();
        }

        @Override
        public TieDataNodeWrapper<TieDataNodeStd> getDataNodeWrapper() {
            return DEFAULT.getDataNodeWrapper();
        }

        @Override
        public TieStepExecutorUnitFactory<TieDataNodeStd> getStepExecutorUnitFactory() {
            return DEFAULT.getStepExecutorUnitFactory();
        }

        @Override
        public ValidatorExecutor getValidatorExecutor() {
            return DEFAULT.getValidatorExecutor();
        }

        @Override
        public TieEngineCompletedCallback getCallbackExecutor() {
            // Returns null rather than an empty callback executor.
            return null;
        }

        @Override
        public TieReportDao getReportDao() {
            return DEFAULT.getReportDao();
        }

        @Override
        public List<IDataPackageStoreService> getDataPackageStoreServices() {
            // An empty list: no data package store service takes part in a bill accounting run.
            return Collections.emptyList();
        }
    };
}
