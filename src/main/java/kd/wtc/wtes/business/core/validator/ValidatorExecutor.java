/*
 * Runs ordered lists of validators at three points of the engine: request parameters, each
 * calculation line, and each tie chain entry. Subclasses supply the lists. For each validator, the
 * executor first initialises it with the current request, engine variables, init data and line
 * context, then calls validate. The first exception stops the loop and propagates to the caller,
 * so later validators in the list do not run. At debug level each validator's elapsed time is
 * logged, including for a validator that threw.
 */
package kd.wtc.wtes.business.core.validator;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.log.TieLogFactory;

/**
 * 校验器执行者,负责各个校验器的顺序执行
 **/
public abstract class ValidatorExecutor {

    /**
     * Built with getClass, so log output is attributed to the concrete subclass.
     */
    protected final Log LOG = TieLogFactory.getLog(getClass());

    /**
     * 触发执行参数校验
     *
     * @param tieRequest    请求参数
     * @param engineVars    引擎变量
     * @param initParams    数据参数
     * @throws TieParamValidatorException 校验器校验异常*/
    public void validateParams(TieRequest tieRequest, Map<String,Object> engineVars,Map<String ,Object> initParams) throws TieParamValidatorException {
        // Parameter validators receive null for attSubject and lineVars, so they must not read
        // either of them.
        this.doValidate(tieRequest,engineVars,initParams,null,null,this.getParaValidators());
    }

    /**
     * 引擎进行calItem计算的行校验
     *
     * @param tieRequest    请求入参数
     * @param engineVars    引擎变量
     * @param initParams    数据参数
     * @param attSubject    本次匹配的考勤主题
     * @param lineVars      计算行变量
     * @throws TieParamValidatorException 校验器校验异常
     */
    public void validateLine(TieRequest tieRequest, Map<String,Object> engineVars,Map<String ,Object> initParams, AttSubject attSubject, Map<String,Object> lineVars) throws TieParamValidatorException {
        this.doValidate(tieRequest,engineVars,initParams,attSubject,lineVars,this.getLineValidators());
    }

    public void validateTieChain(TieRequest tieRequest, Map<String,Object> engineVars,Map<String ,Object> initParams, AttSubject attSubject, Map<String,Object> lineVars,
                           AttSubject.AttSubjectEntry attSubjectEntry) throws TieParamValidatorException {
        // Chain validators also receive the subject entry being processed, through their own
        // initValidator overload.
        this.doTieChainValidate(tieRequest,engineVars,initParams,attSubject,lineVars, this.getTieChainValidators(),attSubjectEntry);
    }

    /**
     * 顺序执行校验器校验
     *
     * @param tieRequest    请求入参数
     * @param engineVars    引擎变量
     * @param initParams    数据参数
     * @param attSubject    本次匹配的考勤主题
     * @param lineVars      计算行变量
     * @param validators    校验器
     */
    private void doValidate(TieRequest tieRequest, Map<String,Object> engineVars,Map<String ,Object> initParams, AttSubject attSubject, Map<String ,Object> lineVars,
                            List<AbstractTieValidator> validators){
        // List order is execution order; an exception from one validator skips the rest.
        for(AbstractTieValidator validator: validators){
            // Initialisation happens immediately before each validate call, so the validator sees
            // the arguments of this call.
            validator.initValidator(tieRequest,engineVars,initParams,attSubject,lineVars);
            final long startTime = System.nanoTime();
            try {
                validator.validate();
            }finally {
                // The finally block logs even when validate throws; elapsed time is in nanoseconds
                // from System.nanoTime.
                if (LOG.isDebugEnabled()) {
                    LOG.debug("#TIE# [validatorName {}] [Elapsed {}] #TIE#",
                            validator.getClass().getName(),
                            System.nanoTime() - startTime);
                }
            }
        }
    }

    /**
     * Same loop as doValidate, but for chain validators and with the extra subject entry passed to
     * initValidator.
     */
    private void doTieChainValidate(TieRequest tieRequest, Map<String,Object> engineVars,Map<String ,Object> initParams, AttSubject attSubject, Map<String,Object> lineVars,
                              List<AbstractTieChainValidator> validators, AttSubject.AttSubjectEntry attSubjectEntry) {
        for (AbstractTieChainValidator validator : validators) {
            validator.initValidator(tieRequest, engineVars, initParams, attSubject, lineVars, attSubjectEntry);
            final long startTime = System.nanoTime();
            try {
                validator.validate();
            }finally {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("#TIE# [validatorName {}] [Elapsed {}] #TIE#",
                            validator.getClass().getName(),
                            System.nanoTime() - startTime);
                }
            }
        }
    }

    /**
     * The lists returned by these three methods decide which validators run and in what order.
     */
    public abstract List<AbstractTieValidator> getParaValidators();

    public abstract List<AbstractTieValidator> getLineValidators();

    public abstract List<AbstractTieChainValidator> getTieChainValidators();

    /**
     * Resolves the bean names registered under the given parameter name.
     */
    public abstract List<String> getTieParamBeanNames(String beanName);

    /**
     * Turns bean names into validator instances of the given type.
     */
    public abstract List<AbstractTieValidator> getValidators(List<String> paramBeanNames, Class<AbstractTieValidator> clazz);

    public abstract List<AbstractTieChainValidator> getChainValidators(List<String> paramBeanNames, Class<AbstractTieChainValidator> clazz);
}
