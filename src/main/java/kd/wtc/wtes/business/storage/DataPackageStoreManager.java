/*
 * Keeps one VersionDataPackageStore and one thread pool per account, version and shard, keyed from
 * the current RequestContext. store routes a wrapper to the store for its package's version and
 * shard, and storeImmediately asks that store to write right away. clearVersionStoreInstance drops
 * both the store and the pool once a version is done. Pool size and name prefix come from project
 * parameters when the bean is built.
 */
package kd.wtc.wtes.business.storage;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.common.bean.annotations.SingletonBean;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.model.DataPackageInfo;

/**
 * 单例的DataPackageStoreManager
 * 唯一数据计算结果的存储管理者
 */
@SingletonBean
public class DataPackageStoreManager {

    private static Log LOG = LogFactory.getLog(DataPackageStoreManager.class);

    /**
     * 缓存唯一一个存储VersionDataPackageStore的Map
     */
    private final Map<String, VersionDataPackageStore> versionMap = new ConcurrentHashMap<>(16);

    /**
     * Pools use the same key as versionMap; when an entry is removed here, its pool is shut down.
     */
    private final Map<String, ExecutorService> poolMap = new ConcurrentHashMap<>(16);

    /**
     * 线程池大小
     */
    private final int ENGINE_POOL_SIZE;

    /**
     * 线程池名称
     */
    private final String ENGINE_POOL_NAME;

    public DataPackageStoreManager() {
        // Defaults to the processor count plus one, for example 9 threads on an 8-core machine,
        // when tie.data.package.pool.size is not set.
        ENGINE_POOL_SIZE = WTCAppContextHelper.getProjectParams()
                .getIntValue("tie.data.package.pool.size", Runtime.getRuntime().availableProcessors() + 1);
        ENGINE_POOL_NAME = WTCAppContextHelper.getProjectParams()
                .getString("tie.data.package.pool.name", "DataPackagePool");
        if (LOG.isDebugEnabled()) {
            LOG.debug("cpu core: {}", Runtime.getRuntime().availableProcessors());
        }
    }

    /**
     * Taken from the bean container during class initialization, so getInstance returns the
     * container's bean rather than a new object.
     */
    private final static DataPackageStoreManager instance = WTCAppContextHelper.getBean(DataPackageStoreManager.class);

    public static DataPackageStoreManager getInstance() {
        return instance;
    }

    /**
     * 保存数据
     *
     * @param recordAndPackageWrapper 数据包裹
     */
    public void store(RecordAndPackageWrapper recordAndPackageWrapper) {
        DataPackageInfo packageInfo = recordAndPackageWrapper.getPackageInfo();
        VersionDataPackageStore versionDataPackageStore = getVersionDataPackageStore(packageInfo.getVersion(), packageInfo.getShardingIndex());
        versionDataPackageStore.store(recordAndPackageWrapper);
    }

    public void storeImmediately(String version, int shardingIndex) {
        VersionDataPackageStore versionDataPackageStore = getVersionDataPackageStore(version, shardingIndex);
        versionDataPackageStore.storeImmediately();
    }

    /**
     * @param version 版本
     */
    public void clearVersionStoreInstance(String version, int shardingIndex) {
        // shutdown refuses new tasks but lets queued ones finish; a later get for the same key
        // builds a fresh store and pool.
        String key = getKey(version, shardingIndex);
        if (LOG.isDebugEnabled()) {
            LOG.debug("clearVersionStoreInstance key={}", key);
        }
        versionMap.remove(key);
        ExecutorService executorService = poolMap.remove(key);
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    private String getKey(String version, int shardingIndex) {
        // Needs a RequestContext on the calling thread; for example, version v1 and shard 2 give
        // the account id followed by _v1_2, so different accounts and shards get separate entries.
        return RequestContext.get().getAccountId() + '_' + version + '_' + shardingIndex;
    }

    public VersionDataPackageStore getVersionDataPackageStore(String versionId, int shardingIndex) {
        String key = getKey(versionId, shardingIndex);
        if (LOG.isDebugEnabled()) {
            LOG.debug("getVersionDataPackageStore key={}", key);
        }
        // computeIfAbsent creates at most one store per key, even under concurrent calls.
        return versionMap.computeIfAbsent(key, k -> new VersionDataPackageStore());
    }

    public ExecutorService getExecutorService(String versionId, int shardingIndex) {
        String key = getKey(versionId, shardingIndex);
        if (LOG.isDebugEnabled()) {
            LOG.debug("getVersionDataPackageStore key={}", key);
        }
        // The pool name is the configured prefix followed by the key, so each version and shard
        // gets its own named pool.
        return poolMap.computeIfAbsent(key, k ->
                ThreadPools.newExecutorService(ENGINE_POOL_NAME + key, ENGINE_POOL_SIZE));
    }

    public void doCalDataClean(List<AttSubject> attSubjects, String version) {
    }

    public void clearAfterErrorDate(Long attFileBoId, Date errorDate) {
        // A new store, not cached in versionMap, is used only to run the clear for this archive
        // file from errorDate.
        VersionDataPackageStore versionDataPackageStore = new VersionDataPackageStore();
        versionDataPackageStore.clearAfterError(attFileBoId, errorDate);
    }

}
