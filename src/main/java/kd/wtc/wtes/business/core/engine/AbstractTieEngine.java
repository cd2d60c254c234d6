/*
 * The run order every engine shares. run() installs the caller's request context, asks the range
 * checker for the subjects, loads the initializers stage by stage (each stage sees what the stages
 * before it published), validates the parameters, runs the lines through doRun(), then doRunAfter()
 * and the final state, and last the completed callback. Subclasses decide how initializers and
 * lines are scheduled. Each finished line's store wrappers are collected and written in batches of
 * tie.dataPackage.store.threshold lines on the store pool of the version; failed batches are
 * reported to the exporter.
 */
package kd.wtc.wtes.business.core.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.task.trace.TaskDesc;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.business.core.TieException;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.datanode.TieDataNodeIdService;
import kd.wtc.wtes.business.core.datanode.TieDataNodeWrapper;
import kd.wtc.wtes.business.core.exporter.ITieExporter;
import kd.wtc.wtes.business.core.init.InitParamRequest;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.core.scheme.TieScheme;
import kd.wtc.wtes.business.core.scheme.TieSchemeService;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnitFactory;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.drouter.DataPackageRouterFactory;
import kd.wtc.wtes.business.engine.TieEngineParamsStd;
import kd.wtc.wtes.business.log.TieLogFactory;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.service.impl.AttPeriodSumServiceImpl;
import kd.wtc.wtes.business.storage.DataPackageStoreExecutor;
import kd.wtc.wtes.business.storage.DataPackageStoreManager;
import kd.wtc.wtes.business.storage.DataPackageStoreResult;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

/**
 * Concurrent lines share the run state kept here; the batch fields are guarded by the
 * pendingWrappers lock.
 */
public abstract class AbstractTieEngine<T extends ITieDataNode<T>> implements TieEngine<T> {

    protected final Log LOG = TieLogFactory.getLog(getClass());

    /**
     * When the project parameter is absent, the pool size defaults to the processor count plus
     * one.
     */
    static final int INIT_POOL_SIZE = WTCAppContextHelper.getProjectParams().getIntValue("tie.init.pool.size", Runtime.getRuntime().availableProcessors() + 1);
    static final String INIT_POOL_NAME = WTCAppContextHelper.getProjectParams().getString("tie.init.pool.name", "TiInitPool");
    /**
     * The initializer pool all engines share.
     */
    protected static final ExecutorService INIT_EXECUTOR_SERVICE = ThreadPools.newExecutorService(INIT_POOL_NAME, INIT_POOL_SIZE);

    protected ITieExporter exporter;
    /**
     * Holds the exception message, or the exception's class name when the message is null, or
     * "terminated" after an interruption. It stays null after a successful run.
     */
    protected String exceptionStr;

    DataPackageRouterFactory<T> dataPackageRouterFactory;
    TieScheme tieScheme;
    TieDataNodeIdService idService;
    TieDataNodeWrapper<T> dataNodeWrapper;
    TieStepExecutorUnitFactory<T> stepExecutorUnitFactory;
    ValidatorExecutor validatorExecutor;
    /**
     * Engine-scoped variables. Every line's TieVariable wraps this same map, so a value one line
     * writes in the ENGINE scope is visible to every other line, possibly from other threads.
     */
    final Map<String, Object> engineVars = new ConcurrentHashMap<>();

    private TieRequest request;
    private TieRangeChecker rangeChecker;
    private TieSchemeService tieSchemeService;
    /**
     * Empty by default, in which case no initializer runs and initParams stays empty.
     */
    private List<List<TieParamInitializer>> initialises = Collections.emptyList();
    private TieEngineCompletedCallback completedCallback;
    private TieReportDao reportDao;
    private RequestContext requestContext;
    /**
     * Volatile so that checkInterrupt and getState on other threads see a state written by another
     * thread.
     */
    private volatile TieState state = TieState.NOT_RUN;
    private List<AttSubject> attSubjects = Collections.emptyList();
    /**
     * Collects the output of every initializer stage through putAll, so a later stage's key
     * replaces an earlier stage's value for the same key.
     */
    private final Map<String, Object> initParams = new ConcurrentHashMap<>();

    private List<IDataPackageStoreService> storeServices = Collections.emptyList();
    /**
     * The number of successful lines gathered before a store batch is submitted. beforeDoRun
     * replaces this default with the project setting, clamped to at least 1.
     */
    private int storeThreshold = 1;
    /**
     * This list also serves as the lock for pendingSubjects, storedSubjects and storeFutures, so
     * adding, submitting and draining batches never interleave.
     */
    private final List<RecordAndPackageWrapper> pendingWrappers = new ArrayList<>();
    private final List<AttSubject> pendingSubjects = new ArrayList<>();
    /**
     * Every subject whose successful line was queued for storing. doRunAfter passes a copy of this
     * list to the period sum service.
     */
    private final List<AttSubject> storedSubjects = new ArrayList<>();
    /**
     * Keyed by person id. addDataPackageReportNode puts a line here and
     * storeDataPackageOnLineFinished removes it, so that call order is needed for a line's data to
     * reach the store.
     */
    private final Map<Long, TieLine<T>> finishedLines = new ConcurrentHashMap<>();
    private final List<Future<DataPackageStoreResult>> storeFutures = new ArrayList<>();

    protected abstract Map<String, Object> loadInitParams(List<TieParamInitializer> initialises, InitParamRequest initRequest)
            throws InterruptedException, TieException;

    protected abstract void terminateRunningInitializer();

    protected abstract void doRun() throws InterruptedException, TieException;

    protected abstract void terminateRunningLines();

    public abstract TaskDesc getTaskDesc(TieRequest request);

    @Override
    public void run() {
        // The caller's request context is installed first, because run may execute on a pool
        // thread that lacks it.
        if (requestContext != null) {
            RequestContext.copyAndSet(requestContext);
        }
        changeState(TieState.RUNNING);
        TieState finalState;
        try {
            checkRange();
            // With no subjects, the scheme, initializers, validation and lines are skipped.
            // doRunAfter still runs and the run still ends in SUCCESS.
            if (!attSubjects.isEmpty()) {
                tieScheme = tieSchemeService.getTieScheme(request);
                // Stages run one after another, and each InitParamRequest carries the params
                // gathered so far. An interrupt found between stages ends the run as TERMINATED.
                for (List<TieParamInitializer> stage : initialises) {
                    checkInterrupt();
                    initParams.putAll(loadInitParams(stage, new InitParamRequest(request, attSubjects, initParams)));
                }
                exporter.setInitMap(initParams);
                validatorExecutor.validateParams(request, engineVars, initParams);
                beforeDoRun();
                doRun();
            }
            doRunAfter();
            finalState = TieState.SUCCESS;
        } catch (InterruptedException e) {
            terminateRunningInitializer();
            terminateRunningLines();
            exceptionStr = "terminated";
            finalState = TieState.TERMINATED;
        } catch (Exception e) {
            LOG.warn("[TIE] engine error", e);
            exceptionStr = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            exporter.alarm(TieMsgLevel.ERROR, exceptionStr);
            finalState = TieState.ERROR;
        }
        // The final state is published before the callback, so getState on the event's engine
        // already returns it.
        changeState(finalState);
        try {
            if (completedCallback != null) {
                completedCallback.completedCallback(new TieEngineCallbackEvent(finalState, request, this));
            }
        } finally {
            if (reportDao != null) {
                reportDao.flush();
            }
            DataPackageStoreManager.getInstance().clearVersionStoreInstance(request.getVersion(), request.getShardingIndex());
        }
    }

    private void checkRange() {
        rangeChecker.setTieRequest(request);
        rangeChecker.check();
        // A null subject list from the checker is treated as empty.
        attSubjects = rangeChecker.getAttSubjects() == null ? Collections.emptyList() : rangeChecker.getAttSubjects();
        List<AttExcludeSubject> excludes = rangeChecker.getAttExcludeSubject();
        if (WTCCollections.isNotEmpty(excludes)) {
            // Each excluded person is sent as a WARNING in the form "personId:message".
            for (AttExcludeSubject exclude : excludes) {
                exporter.alarm(TieMsgLevel.WARNING, exclude.getAttPersonId() + ":" + exclude.getMessage());
            }
        }
        if (rangeChecker.getExcludeMessage() != null && !rangeChecker.getExcludeMessage().isEmpty()) {
            exporter.alarm(TieMsgLevel.WARNING, rangeChecker.getExcludeMessage());
        }
        // The exporter receives the subject list even when it is empty.
        exporter.setAttSubjects(attSubjects);
    }

    /**
     * Runs after the initializers and before the lines; reads how many lines are stored together.
     */
    protected void beforeDoRun() {
        // For example, a setting of 0 or below gives 1, so each successful line is stored alone,
        // while a setting of 50 stores 50 lines per batch.
        storeThreshold = Math.max(1, WTCAppContextHelper.getProjectParams().getIntValue(TieEngineParamsStd.TIE_DATAPACKAGE_STORE_THRESHOLD, 1));
    }

    /**
     * Runs after all lines have been stored: the period totals of the stored persons are summed.
     */
    protected void doRunAfter() {
        for (IDataPackageStoreService service : storeServices) {
            // Only services of this concrete type get the summation after the run. Each one gets
            // its own copy of the stored subjects.
            if (service instanceof AttPeriodSumServiceImpl) {
                ((AttPeriodSumServiceImpl) service).sumAfterRun(request, new ArrayList<>(storedSubjects), initParams);
            }
        }
    }

    /**
     * The store services of this run, in order (the config's tie.init.dataPackageStoreList).
     */
    public void setStoreServices(List<IDataPackageStoreService> storeServices) {
        this.storeServices = storeServices;
    }

    /**
     * Subclasses may override this to create lines of their own.
     */
    protected TieLine<T> makeLine(AttSubject attSubject) {
        return new TieLine<>(this, attSubject);
    }

    protected void checkInterrupt() throws InterruptedException {
        // Either a thread interrupt or a TERMINATED engine state stops the run. The interrupt flag
        // is only read here, not cleared.
        if (Thread.currentThread().isInterrupted() || state == TieState.TERMINATED) {
            throw new InterruptedException("TieEngine terminated");
        }
    }

    protected void reportProcess(int total, int finished) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("TieEngine process {}/{}, subTaskId={}", finished, total, request.getSubTaskId());
        }
    }

    protected void addDataPackageReportNode(TieLine<T> line) {
        // The line must be registered here before storeDataPackageOnLineFinished is called for its
        // subject, or nothing of it is stored.
        finishedLines.put(line.getAttSubject().getAttPersonId(), line);
        if (reportDao != null) {
            reportDao.addLineReport(line.getAttSubject().getAttPersonId(), line.getDataPackages().size());
        }
    }

    /**
     * A line that is missing or not successful adds nothing, but the threshold is still checked.
     * For example, with a threshold of 3: A and B succeed, C fails, giving two pending subjects
     * and no submit. When D succeeds, the count reaches three and A, B and D are submitted
     * together.
     */
    protected void storeDataPackageOnLineFinished(AttSubject attSubject) {
        TieLine<T> line = finishedLines.remove(attSubject.getAttPersonId());
        synchronized (pendingWrappers) {
            if (line != null && line.isSuccess()) {
                pendingWrappers.addAll(line.getRecordAndPackageWrappers());
                pendingSubjects.add(attSubject);
                storedSubjects.add(attSubject);
            }
            if (pendingSubjects.size() >= storeThreshold) {
                submitStore();
            }
        }
    }

    /**
     * Submits a last batch that is smaller than the threshold. It must be called after the last
     * line and before waitStoreFinished, or that batch is never written.
     */
    protected void storeLastDataPackage() {
        synchronized (pendingWrappers) {
            if (!pendingSubjects.isEmpty()) {
                submitStore();
            }
        }
    }

    /**
     * The caller must hold the pendingWrappers lock. The lists are copied because they are cleared
     * right after the submit. With no store services, the pending data is dropped, but the
     * subjects remain in storedSubjects.
     */
    private void submitStore() {
        if (!storeServices.isEmpty()) {
            DataPackageStoreExecutor executor = new DataPackageStoreExecutor(storeServices, new ArrayList<>(pendingWrappers),
                    RequestContext.get(), new ArrayList<>(pendingSubjects));
            storeFutures.add(DataPackageStoreManager.getInstance()
                    .getExecutorService(request.getVersion(), request.getShardingIndex()).submit(executor));
        }
        pendingWrappers.clear();
        pendingSubjects.clear();
    }

    /**
     * The futures are taken under the lock so that none added meanwhile are lost by the clear,
     * then awaited outside it so lines can keep queueing batches.
     */
    protected void waitStoreFinished() throws InterruptedException, TieException {
        List<Future<DataPackageStoreResult>> futures;
        synchronized (pendingWrappers) {
            futures = new ArrayList<>(storeFutures);
            storeFutures.clear();
        }
        for (Future<DataPackageStoreResult> future : futures) {
            DataPackageStoreResult result;
            try {
                result = future.get();
            } catch (ExecutionException e) {
                // The first batch whose task threw ends the wait. Futures later in the snapshot
                // are not awaited.
                throw new TieException(e.getCause(), TieEngineErrorCodes.getLineRunnerErr(), e.getCause().getMessage());
            }
            if (!result.isSuccess()) {
                // A batch that ran but failed is reported per person as "serviceName:failMsg".
                // Waiting then continues with the next batch.
                exporter.updateSubErrorResult(result.getAttPersonIds(), result.getServiceName() + ":" + result.getFailMsg());
            }
        }
    }

    private void changeState(TieState newState) {
        TieState oldState = this.state;
        this.state = newState;
        // The exporter is told of both the old and the new state on every change.
        exporter.stateChanged(oldState, newState);
    }

    @Override
    public TieState getState() {
        return state;
    }

    public TieRequest getTieRequest() {
        return request;
    }

    @Override
    public List<AttSubject> getAttSubjects() {
        return attSubjects;
    }

    @Override
    public Map<String, Object> getInitParams() {
        return initParams;
    }

    @Override
    public void setDataPackageRouterFactory(DataPackageRouterFactory<T> dataPackageRouterFactory) {
        this.dataPackageRouterFactory = dataPackageRouterFactory;
    }

    @Override
    public DataPackageRouterFactory<T> getDataPackageRouterFactory() {
        return dataPackageRouterFactory;
    }

    @Override
    public void setRequest(TieRequest request) {
        this.request = request;
    }

    @Override
    public void setExporter(ITieExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public ITieExporter getExporter() {
        return exporter;
    }

    @Override
    public void setRangeChecker(TieRangeChecker rangeChecker) {
        this.rangeChecker = rangeChecker;
    }

    @Override
    public void setTieSchemeService(TieSchemeService tieSchemeService) {
        this.tieSchemeService = tieSchemeService;
    }

    @Override
    public void setInitialises(List<List<TieParamInitializer>> initialises) {
        this.initialises = initialises;
    }

    @Override
    public void setIdService(TieDataNodeIdService idService) {
        this.idService = idService;
    }

    @Override
    public void setDataNodeWrapper(TieDataNodeWrapper<T> dataNodeWrapper) {
        this.dataNodeWrapper = dataNodeWrapper;
    }

    @Override
    public void setStepExecutorUnitFactory(TieStepExecutorUnitFactory<T> stepExecutorUnitFactory) {
        this.stepExecutorUnitFactory = stepExecutorUnitFactory;
    }

    @Override
    public void setValidatorExecutor(ValidatorExecutor validatorExecutor) {
        this.validatorExecutor = validatorExecutor;
    }

    @Override
    public void setCompletedCallback(TieEngineCompletedCallback completedCallback) {
        this.completedCallback = completedCallback;
    }

    @Override
    public void setReportDao(TieReportDao reportDao) {
        this.reportDao = reportDao;
    }

    @Override
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }
}
