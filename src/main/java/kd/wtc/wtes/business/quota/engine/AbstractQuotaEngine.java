/*
 * The run order both quota engines share, the same as the attendance engine's. run() installs the
 * caller's request context, publishes the run-time cache (QT_RUN_TIME_CACHE), asks the range
 * checker for the subjects, loads the initializers stage by stage (each stage sees what the stages
 * before it published), validates the parameters, then beforeDoRun(), the lines through doRun(),
 * doRunAfter() and the final state, and last the completed callback. Subclasses decide how
 * initializers and lines are scheduled. Finished lines are kept until storeLastDataPackage() hands
 * the successful ones' router output to the run-time cache.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.QuotaException;
import kd.wtc.wtes.business.quota.QuotaMsgLevel;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.init.QuotaInitParamRequest;
import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;
import kd.wtc.wtes.business.quota.model.QuotaRunTimeCache;
import kd.wtc.wtes.business.quota.service.IQuotaExporter;
import kd.wtc.wtes.business.quota.service.QuotaRequest;
import kd.wtc.wtes.business.quota.validator.QuotaValidatorExecutor;

/**
 * Subclasses supply the four abstract hooks. Before run(), the exporter, range checker, request
 * and validator executor must be set, because run() uses them without null checks.
 */
public abstract class AbstractQuotaEngine<T extends IQuotaDataNode<T>> implements QuotaEngine<T> {

    /**
     * An instance logger, named after the concrete subclass rather than this class.
     */
    protected final Log LOG = LogFactory.getLog(getClass());

    /**
     * Read once, when the class loads; the default is the number of cores plus one, for example 9
     * threads on an 8-core host.
     */
    static final int INIT_POOL_SIZE = WTCAppContextHelper.getProjectParams().getIntValue("quota.init.pool.size", Runtime.getRuntime().availableProcessors() + 1);
    static final String INIT_POOL_NAME = WTCAppContextHelper.getProjectParams().getString("quota.init.pool.name", "QuotaInitPool");
    /**
     * The initializer pool all quota engines share.
     */
    protected static final ExecutorService INIT_EXECUTOR_SERVICE = ThreadPools.newExecutorService(INIT_POOL_NAME, INIT_POOL_SIZE);

    protected IQuotaExporter exporter;
    /**
     * Set only when a run fails: "terminated" after an interrupt, otherwise the exception's
     * message, or its class name when the message is null.
     */
    protected String exceptionStr;

    QuotaDataPackageRouterFactory<T> dataPackageRouterFactory;
    QuotaDataNodeIdService idService;
    QuotaDataNodeWrapper<T> dataNodeWrapper;
    QuotaStepExecutorUnitFactory<T> stepExecutorUnitFactory;
    QuotaValidatorExecutor validatorExecutor;
    /**
     * Engine-wide variables that are handed to the validator together with the init data.
     */
    final Map<String, Object> engineVars = new ConcurrentHashMap<>();

    private QuotaRequest request;
    private QuotaRangeChecker rangeChecker;
    /**
     * Defaults to no stages, so an engine whose setInitialises was never called loads no
     * initializer data.
     */
    private List<List<QuotaParamInitializer>> initialises = Collections.emptyList();
    private QuotaEngineCompletedCallback completedCallback;
    private RequestContext requestContext;
    /**
     * Volatile so that checkInterrupt on any thread sees a TERMINATED state written by another
     * thread.
     */
    private volatile QuotaState state = QuotaState.NOT_RUN;
    private List<AttPersonRange> attSubjects = Collections.emptyList();
    /**
     * A ConcurrentHashMap rejects null values, which is why publish() drops keys that came back
     * without data instead of putting them.
     */
    private final Map<String, Object> initParams = new ConcurrentHashMap<>();
    /**
     * Keyed by person id, so a later finished line for the same person replaces the earlier one.
     */
    private final Map<Long, QuotaLine<T>> finishedLines = new ConcurrentHashMap<>();

    /**
     * Returns one stage's key-to-data map; a null value means that initializer produced nothing,
     * and publish() skips it.
     */
    protected abstract Map<String, Object> loadInitParams(List<QuotaParamInitializer> initialises, QuotaInitParamRequest initRequest)
            throws InterruptedException, QuotaException;

    protected abstract void terminateRunningInitializer();

    protected abstract void doRun() throws InterruptedException, QuotaException;

    protected abstract void terminateRunningLines();

    @Override
    public void run() {
        // run() may execute on a pool thread, so the caller's request context is installed on the
        // running thread first.
        if (requestContext != null) {
            RequestContext.copyAndSet(requestContext);
        }
        changeState(QuotaState.RUNNING);
        QuotaState finalState;
        try {
            // Published before the range check and the stages, so every initializer and
            // storeLastDataPackage() find the cache under this key.
            initParams.put("QT_RUN_TIME_CACHE", new QuotaRunTimeCache(request));
            checkRange();
            // With no subjects, the initializers, validation, beforeDoRun() and doRun() are all
            // skipped, yet doRunAfter() still runs and the run ends in SUCCESS.
            if (!attSubjects.isEmpty()) {
                for (List<QuotaParamInitializer> stage : initialises) {
                    // Checked before each stage, so a stop request takes effect before the next
                    // stage starts loading.
                    checkInterrupt();
                    // Each stage gets a fresh request over the same initParams map, so it reads
                    // everything the earlier stages published.
                    Map<String, Object> stageParams = loadInitParams(stage, new QuotaInitParamRequest(request, attSubjects, initParams));
                    publish(stageParams);
                    LOG.info("QuotaEngine init stage loaded {}, subTaskId={}", stageParams.keySet(), request.getSubTaskId());
                }
                validatorExecutor.validateParams(request, engineVars, initParams);
                beforeDoRun();
                doRun();
            }
            doRunAfter();
            finalState = QuotaState.SUCCESS;
        } catch (InterruptedException e) {
            terminateRunningInitializer();
            terminateRunningLines();
            exceptionStr = "terminated";
            finalState = QuotaState.TERMINATED;
        } catch (Exception e) {
            LOG.warn("[QUOTA] engine error", e);
            exceptionStr = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            exporter.alarm(QuotaMsgLevel.ERROR, exceptionStr);
            finalState = QuotaState.ERROR;
        }
        // The final state is set before the callback, so the callback sees the same state through
        // getState() as it does in the event.
        changeState(finalState);
        if (completedCallback != null) {
            // The callback runs on the engine's own thread, after the exporter has been told of
            // the final state.
            completedCallback.completedCallback(new QuotaEngineCallbackEvent(finalState, request, this));
        }
    }

    /**
     * Adds a stage's data to the init data; a key an initializer left without data is not
     * published.
     */
    private void publish(Map<String, Object> stageParams) {
        for (Map.Entry<String, Object> entry : stageParams.entrySet()) {
            if (entry.getValue() == null) {
                LOG.warn("[QUOTA] initializer {} published no data", entry.getKey());
            } else {
                initParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void checkRange() {
        rangeChecker.setQuotaRequest(request);
        rangeChecker.check();
        // A null subject list from the checker is replaced by the empty list, so the isEmpty()
        // test in run() cannot throw.
        attSubjects = rangeChecker.getAttSubjects() == null ? Collections.emptyList() : rangeChecker.getAttSubjects();
        List<AttExcludeSubject> excludes = rangeChecker.getAttExcludeSubject();
        if (WTCCollections.isNotEmpty(excludes)) {
            for (AttExcludeSubject exclude : excludes) {
                // Each excluded subject becomes one warning in the form "personId:message".
                exporter.alarm(QuotaMsgLevel.WARNING, exclude.getAttPersonId() + ":" + exclude.getMessage());
            }
        }
        if (rangeChecker.getExcludeMessage() != null && !rangeChecker.getExcludeMessage().isEmpty()) {
            exporter.alarm(QuotaMsgLevel.WARNING, rangeChecker.getExcludeMessage());
        }
        // The exporter gets the final subject list even when it is empty.
        exporter.setAttSubjects(attSubjects);
    }

    /**
     * Runs after the initializers and before the lines.
     */
    protected void beforeDoRun() {
    }

    /**
     * Runs after all lines have been stored.
     */
    protected void doRunAfter() {
    }

    protected QuotaLine<T> makeLine(AttPersonRange attSubject) {
        return new QuotaLine<>(this, attSubject);
    }

    protected void checkInterrupt() throws InterruptedException {
        // Stops not only on a thread interrupt but also when the state has already been set to
        // TERMINATED.
        if (Thread.currentThread().isInterrupted() || state == QuotaState.TERMINATED) {
            throw new InterruptedException("QuotaEngine terminated");
        }
    }

    protected void reportProcess(int total, int finished) {
        // Guarded so that no debug arguments are prepared when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("QuotaEngine process {}/{}, subTaskId={}", finished, total, request.getSubTaskId());
        }
    }

    protected void addDataPackageReportNode(QuotaLine<T> line) {
        // A line is recorded whatever its outcome; storeLastDataPackage() later picks out the
        // successful ones.
        finishedLines.put(line.getAttSubject().getPersonId(), line);
    }

    /**
     * Hands the output of every successful finished line to the run-time cache.
     */
    protected void storeLastDataPackage() {
        QuotaRunTimeCache runTimeCache = (QuotaRunTimeCache) initParams.get("QT_RUN_TIME_CACHE");
        // Takes a snapshot and then clears the map, so each stored line is handed over once;
        // failed lines are dropped unstored.
        List<QuotaLine<T>> lines = new ArrayList<>(finishedLines.values());
        finishedLines.clear();
        for (QuotaLine<T> line : lines) {
            if (line.isSuccess()) {
                line.store(runTimeCache);
            }
        }
    }

    /**
     * The lines' output is stored on this thread, so there is nothing to wait for but a stop
     * request.
     */
    protected void waitStoreFinished() throws InterruptedException, QuotaException {
        // The only check is for a stop request; it throws InterruptedException if the engine was
        // interrupted or terminated.
        checkInterrupt();
    }

    private void changeState(QuotaState newState) {
        QuotaState oldState = this.state;
        this.state = newState;
        // The exporter gets both states, for example NOT_RUN then RUNNING at the start of run().
        exporter.stateChanged(oldState, newState);
    }

    @Override
    public QuotaState getState() {
        return state;
    }

    public QuotaRequest getRequest() {
        return request;
    }

    /**
     * Returns the same request as getRequest().
     */
    public QuotaRequest getQuotaRequest() {
        return request;
    }

    @Override
    public List<AttPersonRange> getAttSubjects() {
        return attSubjects;
    }

    @Override
    public Map<String, Object> getInitParams() {
        return initParams;
    }

    @Override
    public void setDataPackageRouterFactory(QuotaDataPackageRouterFactory<T> dataPackageRouterFactory) {
        this.dataPackageRouterFactory = dataPackageRouterFactory;
    }

    @Override
    public QuotaDataPackageRouterFactory<T> getDataPackageRouterFactory() {
        return dataPackageRouterFactory;
    }

    @Override
    public void setExporter(IQuotaExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public IQuotaExporter getExporter() {
        return exporter;
    }

    @Override
    public void setRequest(QuotaRequest request) {
        this.request = request;
    }

    @Override
    public void setRangeChecker(QuotaRangeChecker rangeChecker) {
        this.rangeChecker = rangeChecker;
    }

    @Override
    public void setInitialises(List<List<QuotaParamInitializer>> initialises) {
        this.initialises = initialises;
    }

    @Override
    public void setIdService(QuotaDataNodeIdService idService) {
        this.idService = idService;
    }

    @Override
    public void setDataNodeWrapper(QuotaDataNodeWrapper<T> dataNodeWrapper) {
        this.dataNodeWrapper = dataNodeWrapper;
    }

    @Override
    public void setStepExecutorUnitFactory(QuotaStepExecutorUnitFactory<T> stepExecutorUnitFactory) {
        this.stepExecutorUnitFactory = stepExecutorUnitFactory;
    }

    @Override
    public void setValidatorExecutor(QuotaValidatorExecutor validatorExecutor) {
        this.validatorExecutor = validatorExecutor;
    }

    @Override
    public void setCompletedCallback(QuotaEngineCompletedCallback completedCallback) {
        this.completedCallback = completedCallback;
    }

    @Override
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }
}
