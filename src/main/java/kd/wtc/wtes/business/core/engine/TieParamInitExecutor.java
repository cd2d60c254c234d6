/*
 * Runs one initializer on the init pool and pairs its result with the initializer's key.
 */
package kd.wtc.wtes.business.core.engine;

import java.util.concurrent.Callable;

import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtes.business.core.init.InitParamRequest;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;

/**
 * Callable that the init pool runs; call() pairs initializer.category() with the data from
 * init(request), so whoever reads the Future can publish that data under its key.
 */
public class TieParamInitExecutor implements Callable<Tuple<String, InitParamResult>> {

    private final TieParamInitializer initializer;
    private final InitParamRequest request;

    public TieParamInitExecutor(TieParamInitializer initializer, InitParamRequest request) {
        this.initializer = initializer;
        this.request = request;
    }

    @Override
    public Tuple<String, InitParamResult> call() throws Exception {
        // category() is evaluated before init(request); a TieParamInitException or any other
        // failure from init leaves call() without a Tuple and reaches the caller through the
        // Future.
        return new Tuple<>(initializer.category(), initializer.init(request));
    }
}
