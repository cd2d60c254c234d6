/*
 * Loads one kind of data the lines need before they run; its result is published under category().
 */
package kd.wtc.wtes.business.core.init;

public interface TieParamInitializer {

    InitParamResult init(InitParam initParam) throws TieParamInitException;

    String category();
}
