/*
 * Runs one quota initializer on the init pool and pairs its result with the initializer's key.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.concurrent.Callable;

import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtes.business.quota.init.QuotaInitParamRequest;
import kd.wtc.wtes.business.quota.init.QuotaInitParamResult;
import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;

/**
 * Wrapped as a Callable so an executor can run initializers side by side; the tuple pairs the key
 * the data is published under with the result.
 */
public class QuotaParamInitExecutor implements Callable<Tuple<String, QuotaInitParamResult>> {

    private final QuotaParamInitializer initializer;
    private final QuotaInitParamRequest request;

    public QuotaParamInitExecutor(QuotaParamInitializer initializer, QuotaInitParamRequest request) {
        this.initializer = initializer;
        this.request = request;
    }

    @Override
    public Tuple<String, QuotaInitParamResult> call() throws Exception {
        // category() is evaluated before init; if init throws, call() builds no tuple and the
        // exception leaves call().
        return new Tuple<>(initializer.category(), initializer.init(request));
    }
}
