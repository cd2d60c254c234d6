/*
 * String keys for the engine's project parameters and configuration beans: engine type, thread
 * pool names and sizes, validator lists, callbacks, and data package storage settings. Values are
 * plain constants read through the project parameter lookup.
 */
package kd.wtc.wtes.business.engine;

public interface TieEngineParamsStd {
    String SP_TIE_INIT_INITIALISES = "tie.init.initialises";

    /**
     * Selects the engine; buildTieEngine reads it with a default of BEAN_ENGINE_CONCURRENT and
     * passes the value to the engine config.
     */
    String BEAN_ENGINE = "tie.engine";
    /**
     * The two values accepted for BEAN_ENGINE.
     */
    String BEAN_ENGINE_SERIALIZED = "SERIALIZED";
    String BEAN_ENGINE_CONCURRENT = "CONCURRENT";

    String BEAN_TIE_RANGE_CHECKER = "tie.range.checker";
    /**
     * When unset, TieEngineServiceSupport names the pool TieEnginePool and sizes it to the
     * processor count plus one.
     */
    String SP_ENGINE_POOL_NAME = "tie.engine.pool.name";
    String SP_ENGINE_POOL_SIZE = "tie.engine.pool.size";

    String SP_DATA_PACKAGE_POOL_SIZE = "tie.data.package.pool.size";
    String SP_DATA_PACKAGE_POOL_USE_PRIORITY = "tie.data.package.pool.usepriority";
    // 初始化线程池是否使用优先级
    String SP_INIT_POOL_USE_PRIORITY = "tie.init.pool.usepriority";
    String SP_DATA_PACKAGE_POOL_NAME = "tie.data.package.pool.name";

    String BEAN_ENGINE_EXECUTOR_SERVICE = "tie.engine.executor.service";
    String BEAN_DATA_PACKAGE_ROUTER_FACTORY_DEFAULT = "tie.data_package.router.factory.default";
    String BEAN_SCHEME_SERVICE_DEFAULT = "tie.scheme.service.default";
    String BEAN_EXPORTER_DEFAULT = "tie.exporter.default";
    String BEAN_DATA_NODE_WRAPPER_DEFAULT = "tie.data_node.wrapper.default";
    String BEAN_DATA_NODE_ID_SERVICE_DEFAULT = "tie.data_node.id.service.default";
    String BEAN_STEP_EXECUTOR_UNIT_FACTORY_DEFAULT = "tie.step.executor.unit.factory.default";

    //默认注册的参数校验器
    String SP_TIE_INIT_PARA_VALIDATORS = "tie.init.paraValidators";
    String SP_TIE_INIT_LINE_VALIDATORS = "tie.init.lineValidators";
    String SP_TIE_INIT_CHAIN_VALIDATORS = "tie.init.tieChainValidators";

    String BEAN_TIE_CALL_BACKLIST ="tie.init.callBackList";

    String BEAN_TIE_DATAPACKAGE_STORELIST ="tie.init.dataPackageStoreList";
    //dataPackage 存储的管理器
    String BEAN_TIE_DATAPACKAGE_STORE_MANAGER="tie.dataPackage.store.manager";
    //计算内存阈值
    String TIE_DATAPACKAGE_STORE_THRESHOLD="tie.dataPackage.store.threshold";

    /**
     * 清理存储数据时是否使用事务
     */
    String TIE_CLEAN_STORE_USE_TRANSACTION ="tie.clean.store.use.transaction";
    String BEAN_TIE_CAL_FINISH_CALL_BACK_LIST = "tie.init.cal.finish.callBackList";
}
