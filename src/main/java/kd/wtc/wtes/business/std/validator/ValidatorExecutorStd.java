/*
 * The validator executor of the configs: its validators are beans named by the project parameters
 * tie.init.paraValidators, tie.init.lineValidators and tie.init.tieChainValidators (comma-separated
 * class names), or, where a parameter is unset, the defaults it was built with. The licence
 * validator is on every line's list, last unless named, whatever the parameter or the defaults
 * say. Each call makes fresh instances, so lines running in parallel never share one.
 */
package kd.wtc.wtes.business.std.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.core.validator.AbstractTieChainValidator;
import kd.wtc.wtes.business.core.validator.AbstractTieValidator;
import kd.wtc.wtes.business.core.validator.AttPersonCertValidator;
import kd.wtc.wtes.business.core.validator.ValidatorExecutor;
import kd.wtc.wtes.business.engine.TieEngineParamsStd;
import kd.wtc.wtes.common.lang.WtesException;

/**
 * The three default lists hold classes, but only their names are used; each class is loaded and
 * built again by name on every call.
 */
public class ValidatorExecutorStd extends ValidatorExecutor {

    private final List<Class<?>> paraValidators;
    private final List<Class<?>> lineValidators;
    private final List<Class<?>> chainValidators;

    public ValidatorExecutorStd(List<Class<?>> paraValidators, List<Class<?>> lineValidators, List<Class<?>> chainValidators) {
        this.paraValidators = paraValidators;
        this.lineValidators = lineValidators;
        this.chainValidators = chainValidators;
    }

    @Override
    public List<AbstractTieValidator> getParaValidators() {
        return getValidators(names(TieEngineParamsStd.SP_TIE_INIT_PARA_VALIDATORS, paraValidators), AbstractTieValidator.class);
    }

    @Override
    public List<AbstractTieValidator> getLineValidators() {
        // Copied into a new list because Collectors.toList does not promise a list that can be
        // added to, and the licence validator may be appended below.
        List<String> names = new ArrayList<>(names(TieEngineParamsStd.SP_TIE_INIT_LINE_VALIDATORS, lineValidators));
        // The check is by full class name, so no duplicate is added; e.g. a parameter "x.A, x.B"
        // gives [x.A, x.B, AttPersonCertValidator].
        if (!names.contains(AttPersonCertValidator.class.getName())) {
            names.add(AttPersonCertValidator.class.getName());
        }
        return getValidators(names, AbstractTieValidator.class);
    }

    @Override
    public List<AbstractTieChainValidator> getTieChainValidators() {
        return getChainValidators(names(TieEngineParamsStd.SP_TIE_INIT_CHAIN_VALIDATORS, chainValidators), AbstractTieChainValidator.class);
    }

    /**
     * A non-empty parameter replaces the defaults entirely rather than adding to them; e.g. a
     * parameter "x.A" with defaults [B, C] gives just [x.A].
     */
    private List<String> names(String param, List<Class<?>> defaults) {
        List<String> names = getTieParamBeanNames(param);
        return names.isEmpty() ? defaults.stream().map(Class::getName).collect(Collectors.toList()) : names;
    }

    @Override
    public List<String> getTieParamBeanNames(String beanName) {
        // An unset parameter reads as the empty string; both it and a blank value give an empty
        // list, which makes names fall back to the defaults.
        String value = WTCAppContextHelper.getProjectParams().getString(beanName, "");
        if (value == null || value.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // Pieces are trimmed and empty ones dropped, so " a.B , ,c.D " gives [a.B, c.D]; a value
        // of only commas gives an empty list and thus the defaults.
        return Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    @Override
    public List<AbstractTieValidator> getValidators(List<String> paramBeanNames, Class<AbstractTieValidator> clazz) {
        return instances(paramBeanNames, clazz);
    }

    @Override
    public List<AbstractTieChainValidator> getChainValidators(List<String> paramBeanNames, Class<AbstractTieChainValidator> clazz) {
        return instances(paramBeanNames, clazz);
    }

    /**
     * The list keeps the order of the names, and each class needs an accessible no-argument
     * constructor.
     */
    private static <V> List<V> instances(List<String> classNames, Class<V> type) {
        List<V> validators = new ArrayList<>(classNames.size());
        for (String className : classNames) {
            try {
                validators.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException | ClassCastException e) {
                // An unknown class, a missing or failing constructor, or an instance not of the
                // asked type stops the whole list with the class name, so no partial list is
                // returned.
                throw new WtesException(e, "validator " + className);
            }
        }
        return validators;
    }
}
