/*
 * Holds the single shared engine thread pool and a map from keys of the form taskId_subTaskId to
 * the futures of pooled runs. submit builds an engine from the config and request, records its
 * future so terminate can cancel it, either by sub task or for every sub task of a task, and runs
 * it on the pool; a run that ends by itself removes its entry. submitSync builds the same engine
 * but runs it in the caller's thread, records nothing, and therefore cannot be cancelled through
 * terminate. Pool size and name come from project parameters read once, when the class is loaded.
 */
package kd.wtc.wtes.business.engine;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.core.exporter.ITieExporter;
import kd.wtc.wtes.business.std.TieRequestStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.common.lang.WtesException;

public final class TieEngineServiceSupport {
    /**
     * One thread more than the available processors, for example 9 on an 8-core machine.
     */
    static final int DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    static final int ENGINE_POOL_SIZE;
    static final String DEFAULT_POOL_NAME = "TieEnginePool";
    static final String ENGINE_POOL_NAME;
    private static final ExecutorService EXECUTOR_SERVICE;
    private static final Map<String, Future<?>> TASK_ID2FUTURE_MAP;

    static {
        // A failure reading the parameters or creating the pool is wrapped in a WtesException,
        // which makes class initialisation fail.
        try {
            ENGINE_POOL_SIZE = WTCAppContextHelper.getProjectParams().getIntValue(TieEngineParamsStd.SP_ENGINE_POOL_SIZE, DEFAULT_POOL_SIZE);
            ENGINE_POOL_NAME = WTCAppContextHelper.getProjectParams().getString(TieEngineParamsStd.SP_ENGINE_POOL_NAME, DEFAULT_POOL_NAME);
            EXECUTOR_SERVICE = ThreadPools.newExecutorService(ENGINE_POOL_NAME, ENGINE_POOL_SIZE);
        } catch (Exception e) {
            throw new WtesException(e, ResManager.loadKDString("引擎初始化参数加载异常。", "TieEngineServiceSupport_0", "wtc-wtes-business"));//NOSONAR
        }
        TASK_ID2FUTURE_MAP = new ConcurrentHashMap<>();
    }

    static void submit(TieEngineConfig engineConfig, TieRequestStd request) {
        final String key = genKey(request.getTaskId(), request.getSubTaskId());
        // Any earlier future for the same key is dropped from the map without being cancelled.
        TASK_ID2FUTURE_MAP.remove(key);
        TieEngine<TieDataNodeStd> tieEngine = buildTieEngine(engineConfig, request);
        // The future is recorded before it is queued, so a terminate call made at any time after
        // this line cancels it; a run that ends by itself removes its own entry.
        final FutureTask<Object> future = new FutureTask<Object>(tieEngine, null) {
            @Override
            protected void done() {
                if (!isCancelled()) {
                    TASK_ID2FUTURE_MAP.remove(key, this);
                }
            }
        };
        TASK_ID2FUTURE_MAP.put(key, future);
        EXECUTOR_SERVICE.execute(future);
    }

    public static void submitSync(TieEngineConfig engineConfig, TieRequest request) {
        TieEngine<TieDataNodeStd> tieEngine = buildTieEngine(engineConfig, request);
        tieEngine.run();
    }

    static void terminate(long taskId, long subTaskId) {
        final String key = genKey(taskId, subTaskId);
        terminateInner(key);
    }

    private static void terminateInner(String key) {
        // Returning null from computeIfPresent removes the entry; cancel(true) may interrupt a run
        // already in progress.
        TASK_ID2FUTURE_MAP.computeIfPresent(key, (mapKey, future) -> {
            future.cancel(true);
            return null;
        });
    }

    static void terminate(long taskId) {
        // The trailing underscore keeps task ids apart: prefix 12_ matches key 12_5 but not 123_5.
        final String keyPrefix = genKeyPrefix(taskId);
        TASK_ID2FUTURE_MAP
                .keySet()
                .stream()
                .filter(key -> key.startsWith(keyPrefix))
                .forEach(TieEngineServiceSupport::terminateInner);
    }

    private static String genKey(long taskId, long subTaskId) {
        // For example, task 12 and sub task 5 give the key 12_5.
        return genKeyPrefix(taskId) + subTaskId;
    }

    private static String genKeyPrefix(long taskId) {
        return taskId + "_";
    }

    private TieEngineServiceSupport() {
    }

    public static TieEngine<TieDataNodeStd> buildTieEngine(TieEngineConfig engineConfig, TieRequest request) {
        // The engine type is read from project parameters on every build, defaulting to the
        // concurrent engine.
        String engineKind = WTCAppContextHelper.getProjectParams().getString(TieEngineParamsStd.BEAN_ENGINE, TieEngineParamsStd.BEAN_ENGINE_CONCURRENT);
        TieEngine<TieDataNodeStd> engine = engineConfig.getEngine(engineKind);
        // The dispatch time is stamped when the engine is built, so on the pooled path it comes
        // before the run is queued.
        request.setSubTaskDispatchedTime(LocalDateTime.now());
        engine.setDataPackageRouterFactory(engineConfig.getDataPackageRouterFactory());
        engine.setRequest(request);

        ITieExporter exporter = engineConfig.getExporter();
        // The exporter is bound to this request before it is attached to the engine.
        exporter.setTieRequest(request);
        engine.setExporter(exporter);

        engine.setRangeChecker(engineConfig.getRangeChecker());
        engine.setTieSchemeService(engineConfig.getTieSchemeService());
        engine.setInitialises(engineConfig.getInitialises());
        engine.setIdService(engineConfig.getIdService());
        engine.setDataNodeWrapper(engineConfig.getDataNodeWrapper());
        engine.setStepExecutorUnitFactory(engineConfig.getStepExecutorUnitFactory());
        engine.setValidatorExecutor(engineConfig.getValidatorExecutor());
        engine.setCompletedCallback(engineConfig.getCallbackExecutor());
        engine.setReportDao(engineConfig.getReportDao());
        // The building thread's RequestContext is handed to the engine, which may run in a pool
        // thread.
        engine.setRequestContext(RequestContext.get());
        return engine;
    }

}
