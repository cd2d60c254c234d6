/* Stand-in for the sibling module's SingletonBean: marks a class whose WTCAppContextHelper bean is created once and shared. */
package kd.wtc.wtbs.common.bean.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SingletonBean {
}
