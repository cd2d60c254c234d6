/*
 * Runs quota engines for sub-tasks using one shared fixed-size pool and a concurrent map from a
 * "taskId_subTaskId" key to the Future of each pooled run. submit builds an engine, records its
 * Future and queues it; a run that ends by itself removes its entry. terminate cancels with
 * interruption and removes the entry, either for one sub-task or for every sub-task whose key
 * starts with the task id. submitSync builds the same engine but runs it on the caller's thread
 * without recording it. Pool size, pool name and engine kind come from project parameters.
 */
package kd.wtc.wtes.business.quota.engine;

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
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtes.business.quota.service.IQuotaExporter;
import kd.wtc.wtes.business.quota.std.QuotaDataNodeStd;
import kd.wtc.wtes.business.quota.std.QuotaEngineCallbackExecutor;
import kd.wtc.wtes.business.quota.std.QuotaRequestStd;
import kd.wtc.wtes.business.quota.validator.QuotaValidatorExecutor;
import kd.wtc.wtes.common.lang.WtesException;

final class QuotaEngineServiceSupport {
    /**
     * One more than the processor count, for example 9 threads on an 8-processor host; used when
     * quota.engine.pool.size is not set.
     */
    final static int DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    final static int ENGINE_POOL_SIZE;
    final static String DEFAULT_POOL_NAME = "WTC_WTES_QuotaEnginePool";
    final static String ENGINE_POOL_NAME;
    private static final ExecutorService EXECUTOR_SERVICE;
    private static final Map<String, Future<?>> TASK_ID2FUTURE_MAP;

    static {
        // Any failure reading parameters or creating the pool is rethrown as a WtesException, so
        // class initialisation fails and no method of this class can be used.
        try {
            ENGINE_POOL_SIZE = WTCAppContextHelper.getProjectParams().getIntValue("quota.engine.pool.size", DEFAULT_POOL_SIZE);
            ENGINE_POOL_NAME = WTCAppContextHelper.getProjectParams().getString("quota.engine.pool.name", DEFAULT_POOL_NAME);
            EXECUTOR_SERVICE = ThreadPools.newExecutorService(ENGINE_POOL_NAME, ENGINE_POOL_SIZE);
        } catch (Exception e) {
            throw new WtesException(e, ResManager.loadKDString("引擎初始化参数加载异常", "QuotaEngineServiceSupport_0", "wtc-wtes-business"));
        }
        TASK_ID2FUTURE_MAP = new ConcurrentHashMap<>();
    }

    static void submit(IQuotaEngineConfig engineConfig, QuotaRequestStd request) {
        String key = genKey(request.getTaskId(), request.getSubTaskId());
        // Removing first drops any Future left by an earlier run of the same sub-task without
        // cancelling it, so afterwards the map tracks only the newest run.
        TASK_ID2FUTURE_MAP.remove(key);
        QuotaEngine<QuotaDataNodeStd> tieEngine = buildQuotaEngine(engineConfig, request);
        // The future is recorded before it is queued, so terminate can always cancel it; a run
        // that ends by itself removes its own entry.
        FutureTask<Object> future = new FutureTask<Object>(tieEngine, null) {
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

    static void submitSync(IQuotaEngineConfig engineConfig, QuotaRequestStd request) {
        QuotaEngine<QuotaDataNodeStd> tieEngine = buildQuotaEngine(engineConfig, request);
         tieEngine.run();
    }

    static void terminate(long taskId, long subTaskId) {
        String key = genKey(taskId, subTaskId);
        terminateInner(key);
    }

    private static void terminateInner(String key) {
        // Returning null from the remapping function deletes the entry, so a key is cancelled at
        // most once; cancel(true) interrupts the engine thread if it has started, and an absent
        // key does nothing.
        TASK_ID2FUTURE_MAP.computeIfPresent(key, (key_, future) -> {
            future.cancel(true);
            return null;
        });
    }

    static void terminate(long taskId) {
        String keyPrefix = genKeyPrefix(taskId);
        // The trailing underscore keeps task 12 from matching task 123: "12_" matches "12_345" but
        // not "123_45".
        TASK_ID2FUTURE_MAP.keySet().stream()
                .filter(key -> key.startsWith(keyPrefix))
                .forEach(QuotaEngineServiceSupport::terminateInner);
    }

    private static String genKey(long taskId, long subTaskId) {
        return genKeyPrefix(taskId) + subTaskId;
    }

    private static String genKeyPrefix(long taskId) {
        return taskId + "_";
    }

    private QuotaEngineServiceSupport() {
    }

    private static QuotaEngine<QuotaDataNodeStd> buildQuotaEngine(
            IQuotaEngineConfig engineConfig, QuotaRequestStd request) {
        // Only the exact value "SERIALIZED" picks the serialized engine; a missing setting or any
        // other text falls back to the concurrent one.
        String engineKind = WTCAppContextHelper.getProjectParams().getString("quota.engine", "CONCURRENT");
        QuotaEngine<QuotaDataNodeStd> engine;
        if (StringUtils.equals(engineKind, "SERIALIZED")) {
            engine = WTCAppContextHelper.getBean(QuotaEngineSerialized.class);
        } else {
            engine = WTCAppContextHelper.getBean(QuotaEngineConcurrent.class);
        }
        // Stamps the dispatch time on the request when the engine is built, for both pooled and
        // inline runs.
        request.setSubTaskDispatchedTime(LocalDateTime.now());
        engine.setDataPackageRouterFactory(engineConfig.getDataPackageRouterFactory());
        IQuotaExporter exporter = engineConfig.getExporter();
        exporter.setQuotaRequest(request);//绑定exporter与请求
        engine.setExporter(exporter);
        engine.setRequest(request);
        engine.setRangeChecker(engineConfig.getRangeChecker());
        engine.setInitialises(engineConfig.getInitialises());
        engine.setIdService(engineConfig.getIdService());
        engine.setDataNodeWrapper(engineConfig.getDataNodeWrapper());
        engine.setStepExecutorUnitFactory(engineConfig.getStepExecutorUnitFactory());
        engine.setValidatorExecutor(new QuotaValidatorExecutor());
        engine.setCompletedCallback(new QuotaEngineCallbackExecutor(engineConfig.getCompletedCallbackList()));
        // Captures the submitting thread's request context, so the engine carries it even when it
        // later runs on a pool thread.
        engine.setRequestContext(RequestContext.get());
        return engine;
    }
}
