/*
 * One person's calculation in a run. After the line validators, each date of the subject's entries
 * runs through the scheme's phases and steps: every step gets a context over the date's data
 * package and the nodes of the step before it, and its output joins the package. The finished
 * package goes to the line's routers, and the date is reported to the line exporter. A failure
 * ends the line in ERROR; a stop request ends it in TERMINATED.
 */
package kd.wtc.wtes.business.core.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.TieMsgLevel;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.chain.TieContextImpl;
import kd.wtc.wtes.business.core.chain.TieVariable;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.datanode.ITieDataNode;
import kd.wtc.wtes.business.core.datanode.TiePhaseDataResult;
import kd.wtc.wtes.business.core.exporter.ITieLineExporter;
import kd.wtc.wtes.business.core.scheme.TiePhase;
import kd.wtc.wtes.business.core.scheme.TieStep;
import kd.wtc.wtes.business.core.scheme.TieStepExecutorUnit;
import kd.wtc.wtes.business.drouter.DataPackageRouter;
import kd.wtc.wtes.business.log.TieLogFactory;
import kd.wtc.wtes.business.storage.RecordAndPackageWrapper;

/**
 * The engine hands each subject its own instance.
 */
public class TieLine<T extends ITieDataNode<T>> {

    private static final Log LOG = TieLogFactory.getLog(TieLine.class);

    private final AbstractTieEngine<T> engine;
    private final AttSubject attSubject;
    /**
     * Line-scoped variables for this person. Every date's TieVariable shares this map, while the
     * chain scope is new for each date.
     */
    private final Map<String, Object> lineVars = new ConcurrentHashMap<>();
    private final List<DataPackage<T>> dataPackages = new ArrayList<>();
    /**
     * Stays empty until run creates the routers. Before that, or with no router factory,
     * getRecordAndPackageWrappers returns nothing.
     */
    private List<DataPackageRouter<T>> routers = Collections.emptyList();
    private volatile TieState state = TieState.NOT_RUN;
    /**
     * Set by terminate, possibly from another thread. It is checked before each date and each
     * step, so the line stops at the next step boundary rather than inside a step.
     */
    private volatile boolean terminated;
    private String exceptionStr;

    TieLine(AbstractTieEngine<T> engine, AttSubject attSubject) {
        this.engine = engine;
        this.attSubject = attSubject;
    }

    public void run() {
        // A line terminated before it starts creates no line exporter, and its state stays
        // NOT_RUN.
        if (terminated) {
            return;
        }
        ITieLineExporter lineExporter = engine.exporter.newLineExporter(attSubject);
        changeState(lineExporter, TieState.RUNNING);
        AttSubject.AttSubjectEntry currentEntry = null;
        try {
            // Each line gets its own router list, and each router receives the request, the init
            // params and the subject before any package is committed.
            routers = engine.dataPackageRouterFactory == null ? Collections.emptyList() : engine.dataPackageRouterFactory.createRouters();
            for (DataPackageRouter<T> router : routers) {
                router.setTieRequest(engine.getTieRequest());
                router.setInitParams(engine.getInitParams());
                router.setAttSubject(attSubject);
            }
            engine.validatorExecutor.validateLine(engine.getTieRequest(), engine.engineVars, engine.getInitParams(), attSubject, lineVars);
            // The step units are built once per line and reused for every date of the subject.
            List<List<TieStepExecutorUnit<T>>> phaseUnits = newPhaseUnits();
            for (AttSubject.AttSubjectEntry entry : attSubject.getAttSubjectEntries()) {
                checkTerminate();
                currentEntry = entry;
                engine.validatorExecutor.validateTieChain(engine.getTieRequest(), engine.engineVars, engine.getInitParams(), attSubject, lineVars, entry);
                // A new TieVariable per date gives a fresh chain scope while sharing the engine
                // and line maps.
                DataPackage<T> dataPackage = runChain(entry, phaseUnits, new TieVariable(engine.engineVars, lineVars), lineExporter);
                if (dataPackage == null) {
                    throw new IllegalStateException(TieEngineKDStrings.NULL_DATA_PACKAGE.loadKDString(entry.getCurrentDate()));
                }
                // Routers see only fully computed packages. finishOneChain is reported only after
                // every router has committed the package.
                for (DataPackageRouter<T> router : routers) {
                    router.commit(dataPackage);
                }
                dataPackages.add(dataPackage);
                lineExporter.finishOneChain(entry);
            }
            changeState(lineExporter, TieState.SUCCESS);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so that later checks on this thread, such as the
            // engine's checkInterrupt, also see the stop.
            Thread.currentThread().interrupt();
            changeState(lineExporter, TieState.TERMINATED);
        } catch (Exception e) {
            LOG.warn("TieLine error, attPersonId={}", attSubject.getAttPersonId(), e);
            exceptionStr = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            lineExporter.alarm(TieMsgLevel.ERROR, exceptionStr);
            // currentEntry is still null when the failure happens before the first date, during
            // router setup, line validation or unit creation, so no date is marked failed.
            // Packages of dates finished earlier stay in dataPackages.
            if (currentEntry != null) {
                lineExporter.errorOneChain(currentEntry);
            }
            changeState(lineExporter, TieState.ERROR);
        }
    }

    private List<List<TieStepExecutorUnit<T>>> newPhaseUnits() {
        List<List<TieStepExecutorUnit<T>>> phaseUnits = new ArrayList<>();
        for (TiePhase phase : engine.tieScheme.getPhases()) {
            List<TieStepExecutorUnit<T>> units = new ArrayList<>();
            for (TieStep step : phase.getSteps()) {
                units.add(engine.stepExecutorUnitFactory.newUnit(step));
            }
            phaseUnits.add(units);
        }
        return phaseUnits;
    }

    private DataPackage<T> runChain(AttSubject.AttSubjectEntry entry, List<List<TieStepExecutorUnit<T>>> phaseUnits,
                                    TieVariable tieVariable, ITieLineExporter lineExporter) throws InterruptedException {
        DataPackage<T> dataPackage = engine.dataNodeWrapper.newDataPackage(entry, engine.getTieRequest().getVersion());
        List<T> prev = Collections.emptyList();
        List<TiePhase> phases = engine.tieScheme.getPhases();
        for (int i = 0; i < phases.size(); i++) {
            // The phase result is registered before its steps run, so through the package each
            // step sees the nodes of earlier steps in the same phase.
            TiePhaseDataResult<T> phaseResult = new TiePhaseDataResult<>(phases.get(i).getIdentity());
            dataPackage.addPhaseDataResult(phaseResult);
            for (TieStepExecutorUnit<T> unit : phaseUnits.get(i)) {
                checkTerminate();
                List<T> out = unit.execute(new TieContextImpl<>(entry, engine.getTieRequest(), dataPackage, tieVariable,
                        engine.getInitParams(), unit.getStepIdentity(), prev));
                // A step that returns null adds no nodes and leaves prev unchanged. Its message,
                // if any, is sent as an alarm, and the line goes on to the next step.
                if (out == null) {
                    TieMessage message = unit.getMessage();
                    if (message != null) {
                        lineExporter.alarm(message);
                    }
                    continue;
                }
                // Only nodes whose id is 0 get a new id, and only nodes without a step identity
                // get this step's identity.
                engine.dataNodeWrapper.wrap(out, unit.getStepIdentity(), engine.idService);
                phaseResult.addDataNodes(out);
                // For example, with steps S1, S2 and S3 where S2 returns null, S3 receives S1's
                // output.
                prev = out;
            }
            // The next phase's first step receives this phase's result. With the ALL setting that
            // is every node; otherwise it is the leaves. For example, if S1 produced a and b, and
            // S2 produced c from a, the leaves are b and c.
            prev = phaseResult.getResultDataNodes();
        }
        return dataPackage;
    }

    private void checkTerminate() throws InterruptedException {
        if (terminated || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("TieLine terminated: " + attSubject.getAttPersonId());
        }
    }

    private void changeState(ITieLineExporter lineExporter, TieState newState) {
        TieState oldState = this.state;
        this.state = newState;
        lineExporter.stateChanged(oldState, newState);
    }

    public void terminate() {
        this.terminated = true;
    }

    public boolean isError() {
        return state == TieState.ERROR;
    }

    public boolean isSuccess() {
        return state == TieState.SUCCESS;
    }

    public TieState getState() {
        return state;
    }

    public String getExceptionStr() {
        return exceptionStr;
    }

    public AttSubject getAttSubject() {
        return attSubject;
    }

    public List<DataPackage<T>> getDataPackages() {
        return dataPackages;
    }

    /**
     * What the line's routers made of its packages, for the store.
     */
    public List<RecordAndPackageWrapper> getRecordAndPackageWrappers() {
        // Joins each router's wrappers in router order.
        List<RecordAndPackageWrapper> wrappers = new ArrayList<>();
        for (DataPackageRouter<T> router : routers) {
            wrappers.addAll(router.getRecordAndPackageWrappers());
        }
        return wrappers;
    }
}
