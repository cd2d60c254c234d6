/*
 * One person's quota calculation in a run. After the line validators, every legal file range of
 * the person is crossed with the request's quota types, and each cycle period (from
 * QT_ATT_RECORD_DETAIL) that touches the file range is one chain: the chain's context runs the
 * config's step units in order, each seeing the nodes of the step before it, and what the chain
 * produced goes to the line's routers. A failure ends the line in ERROR; a stop request ends it in
 * TERMINATED. Once the engine stores the line, its routers write into the run-time cache.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.TieInterruptingException;
import kd.wtc.wtes.business.core.chain.TieVariable;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.rlqt.AttRecordDetailHolder;
import kd.wtc.wtes.business.quota.QuotaMsgLevel;
import kd.wtc.wtes.business.quota.QuotaState;
import kd.wtc.wtes.business.quota.datanode.IQuotaDataNode;
import kd.wtc.wtes.business.quota.init.TieInitCycleSetForQuota;
import kd.wtc.wtes.business.quota.model.QuotaCycInfo;
import kd.wtc.wtes.business.quota.model.QuotaRunTimeCache;
import kd.wtc.wtes.business.quota.service.QuotaRequest;
import kd.wtc.wtes.business.quota.service.QuotaTerminable;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.common.lang.WtesException;

public class QuotaLine<T extends IQuotaDataNode<T>> implements QuotaTerminable {

    private static final Log LOG = LogFactory.getLog(QuotaLine.class);

    private final AbstractQuotaEngine<T> engine;
    private final AttPersonRange attSubject;
    /**
     * Shared by every chain of this line: each chain's TieVariable wraps the engine's variables
     * together with this map, and validateLine may also write into it, so values set earlier stay
     * visible to the chains that run later.
     */
    private final Map<String, Object> lineVars = new ConcurrentHashMap<>();
    /**
     * Chain output in chain order, keyed by the context's index key; if two chains share a key,
     * the later chain's nodes replace the earlier ones.
     */
    private final Map<String, List<T>> dataPackages = new LinkedHashMap<>();
    /**
     * Stays empty until run() builds it, so calling store() on a line that never started writes
     * nothing.
     */
    private List<QuotaDataPackageRouter<T>> routers = Collections.emptyList();
    /**
     * Volatile, so threads that call terminate() or read the state see the latest value; the flag
     * below is only checked at set points.
     */
    private volatile QuotaState state = QuotaState.NOT_RUN;
    private volatile boolean terminated;
    private String exceptionStr;

    QuotaLine(AbstractQuotaEngine<T> engine, AttPersonRange attSubject) {
        this.engine = engine;
        this.attSubject = attSubject;
    }

    /**
     * Returns without changing the state (NOT_RUN) if terminate() came first. The routers are
     * created before validation, so a failed validation leaves them in place with nothing
     * committed.
     */
    public void run() {
        if (terminated) {
            return;
        }
        state = QuotaState.RUNNING;
        try {
            routers = engine.dataPackageRouterFactory == null ? Collections.emptyList() : engine.dataPackageRouterFactory.createRouters();
            engine.validatorExecutor.validateLine(engine.getQuotaRequest(), engine.engineVars, engine.getInitParams(), attSubject, lineVars);
            List<QuotaStepExecutorUnit<T>> units = engine.stepExecutorUnitFactory == null
                    ? Collections.emptyList() : engine.stepExecutorUnitFactory.newUnits();
            // Every context is built before any chain runs, so a cycle set that failed stops the
            // line before any chain is committed.
            for (QuotaContextStd context : newChainContexts()) {
                checkTerminate();
                List<T> dataNodes = runChain(context, units);
                // Each router receives every chain's output, even an empty one.
                for (QuotaDataPackageRouter<T> router : routers) {
                    router.commit(context, dataNodes);
                }
                dataPackages.put(context.getCurDetailLogicKey().getIndexKey(), dataNodes);
            }
            state = QuotaState.SUCCESS;
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so code further up the thread still sees it.
            Thread.currentThread().interrupt();
            state = QuotaState.TERMINATED;
        } catch (Exception e) {
            LOG.warn("QuotaLine error, attPersonId={}", attSubject.getPersonId(), e);
            // A null message falls back to the class name, so a NullPointerException with no
            // message reports "java.lang.NullPointerException"; the alarm text is
            // "personId:message".
            exceptionStr = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            engine.exporter.alarm(QuotaMsgLevel.ERROR, attSubject.getPersonId() + ":" + exceptionStr);
            state = QuotaState.ERROR;
        }
    }

    /**
     * One context per legal file range, quota type and cycle period that touches the range, each
     * with its own chain variables; the chain date is the last day of the period inside the range.
     */
    private List<QuotaContextStd> newChainContexts() {
        QuotaRequest request = engine.getQuotaRequest();
        AttRecordDetailHolder holder = (AttRecordDetailHolder) engine.getInitParams().get("QT_ATT_RECORD_DETAIL");
        Map<String, QuotaCycInfo> cycSetMap = holder == null ? null : holder.getCycSetMap();
        List<QuotaContextStd> contexts = new ArrayList<>();
        // No holder or an empty cycle map gives no chains, and run() still ends in SUCCESS with
        // nothing committed.
        if (WTCCollections.isEmpty(cycSetMap)) {
            return contexts;
        }
        for (AttFileInfo fileInfo : attSubject.getAttFileInfoList()) {
            // A null legal flag counts as not legal.
            if (!Boolean.TRUE.equals(fileInfo.getLegal())) {
                continue;
            }
            for (Long qtTypeId : qtTypeIds(request)) {
                QuotaCycInfo cycInfo = cycSetMap.get(TieInitCycleSetForQuota.getCycSetKey(fileInfo.getAttFileBaseBoId(), qtTypeId));
                // A quota type with no cycle set for this file is skipped without a message.
                if (cycInfo == null) {
                    continue;
                }
                if (!cycInfo.isSuccessFlag()) {
                    throw new WtesException(cycInfo.getMessage());
                }
                for (CircleRestVo period : cycInfo.getRestVos()) {
                    // The overlap check includes its bounds, so a period that ends on the range's
                    // first day still makes a chain.
                    if (period.getStartDate().after(fileInfo.getEndDate()) || period.getEndDate().before(fileInfo.getStartDate())) {
                        continue;
                    }
                    // Takes the earlier of the period end and the range end; a period that runs
                    // past the file range uses the range's last day.
                    Date chainDate = period.getEndDate().before(fileInfo.getEndDate()) ? period.getEndDate() : fileInfo.getEndDate();
                    contexts.add(new QuotaContextStd(request, engine.getInitParams(), new TieVariable(engine.engineVars, lineVars),
                            attSubject, fileInfo, qtTypeId, period, WTCDateUtils.toLocalDate(chainDate, request.getZoneId())));
                }
            }
        }
        return contexts;
    }

    /**
     * Regular types come first, then dynamic ones; a type in both lists appears once, and a null
     * list adds nothing.
     */
    private static Set<Long> qtTypeIds(QuotaRequest request) {
        Set<Long> ids = new LinkedHashSet<>();
        if (request.getRegQtTypeIds() != null) {
            ids.addAll(request.getRegQtTypeIds());
        }
        if (request.getDyQtTypeIds() != null) {
            ids.addAll(request.getDyQtTypeIds());
        }
        return ids;
    }

    /**
     * The first unit receives an empty list. A unit that returns null is skipped and prev does not
     * change, so the next unit sees the output of the last step that returned nodes. The result
     * joins every step's output.
     */
    private List<T> runChain(QuotaContextStd context, List<QuotaStepExecutorUnit<T>> units) throws InterruptedException {
        List<T> all = new ArrayList<>();
        List<T> prev = Collections.emptyList();
        for (QuotaStepExecutorUnit<T> unit : units) {
            checkTerminate();
            List<T> out = unit.execute(context, prev);
            if (out == null) {
                continue;
            }
            if (engine.dataNodeWrapper != null) {
                // In the DEFAULT config, this assigns ids only to nodes whose id is still 0.
                engine.dataNodeWrapper.wrap(out, context, engine.idService);
            }
            all.addAll(out);
            prev = out;
        }
        return all;
    }

    /**
     * Writes what the routers made of the line's chains into the run-time cache.
     */
    void store(QuotaRunTimeCache runTimeCache) {
        for (QuotaDataPackageRouter<T> router : routers) {
            router.store(runTimeCache);
        }
    }

    @Override
    public void terminate() {
        // This only sets the flag; a step already running keeps going until the next
        // checkTerminate().
        this.terminated = true;
    }

    @Override
    public void checkTerminate() throws TieInterruptingException {
        // A thread interrupt stops the line just as terminate() does.
        if (terminated || Thread.currentThread().isInterrupted()) {
            throw new TieInterruptingException("QuotaLine terminated: " + attSubject.getPersonId());
        }
    }

    public boolean isError() {
        return state == QuotaState.ERROR;
    }

    public boolean isSuccess() {
        return state == QuotaState.SUCCESS;
    }

    public QuotaState getState() {
        return state;
    }

    public String getExceptionStr() {
        return exceptionStr;
    }

    public AttPersonRange getAttSubject() {
        return attSubject;
    }
}
