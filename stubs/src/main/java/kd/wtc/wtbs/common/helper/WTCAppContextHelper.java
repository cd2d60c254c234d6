/*
 * Stand-in for the sibling module's WTCAppContextHelper: the application context of the engine.
 * It holds one shared parameter map (project, WTC and system parameters all read it) and a bean
 * registry. getBean returns a registered instance; otherwise it creates the class with its no-arg
 * constructor, once and cached for classes annotated @SingletonBean, and anew on every call for
 * all other classes (engines and exporters keep per-run state).
 */
package kd.wtc.wtbs.common.helper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.wtc.wtbs.common.bean.annotations.SingletonBean;

public final class WTCAppContextHelper {
    private static final Map<String, Object> PARAMS = new ConcurrentHashMap<>();
    private static final WTCParams PARAM_VIEW = new WTCParams(PARAMS);
    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();
    private static final Object BEAN_LOCK = new Object();

    private WTCAppContextHelper() {
    }

    public static WTCParams getProjectParams() {
        return PARAM_VIEW;
    }

    public static WTCParams getWTCParamWithProjectCompat() {
        return PARAM_VIEW;
    }

    public static WTCParams getSysParams() {
        return PARAM_VIEW;
    }

    /** Sets a parameter; a null value removes it. */
    public static void putParam(String key, Object value) {
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.put(key, value);
        }
    }

    public static void clearParams() {
        PARAMS.clear();
    }

    /** Registers the instance that getBean returns for the type from now on. */
    public static <T> void registerBean(Class<T> type, T bean) {
        if (bean == null) {
            BEANS.remove(type);
        } else {
            BEANS.put(type, type.cast(bean));
        }
    }

    public static <T> T getBean(Class<T> type) {
        Object registered = BEANS.get(type);
        if (registered != null) {
            return type.cast(registered);
        }
        if (!type.isAnnotationPresent(SingletonBean.class)) {
            return newInstance(type);
        }
        // Reentrant lock rather than computeIfAbsent: a singleton's constructor may itself call getBean.
        synchronized (BEAN_LOCK) {
            registered = BEANS.get(type);
            if (registered == null) {
                registered = newInstance(type);
                BEANS.put(type, registered);
            }
            return type.cast(registered);
        }
    }

    /** Loads the named class with this class's loader and resolves it like getBean(Class). */
    public static <T> T getBean(String fullClassName, Class<T> type) {
        Class<?> clazz;
        try {
            clazz = Class.forName(fullClassName, true, WTCAppContextHelper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Bean class not found: " + fullClassName, e);
        }
        if (!type.isAssignableFrom(clazz)) {
            throw new IllegalStateException("Bean class " + fullClassName + " is not a " + type.getName());
        }
        return type.cast(getBean(clazz));
    }

    private static <T> T newInstance(Class<T> type) {
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalStateException("No bean registered for " + type.getName()
                    + " and it cannot be instantiated; use WTCAppContextHelper.registerBean");
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("Cannot create bean " + type.getName() + ": " + cause, cause);
        }
    }
}
