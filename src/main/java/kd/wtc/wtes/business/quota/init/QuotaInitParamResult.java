/*
 * What a quota initializer hands back: its data, a message for the exporter, or both. An exclusion
 * carries only a message, so nothing is published under the initializer's key.
 */
package kd.wtc.wtes.business.quota.init;

import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.quota.QuotaMsgLevel;
import kd.wtc.wtes.business.quota.std.QuotaMessageStd;

public final class QuotaInitParamResult {

    private final boolean hasParams;
    private final Object initData;
    private final QuotaMessageStd message;

    private QuotaInitParamResult(boolean hasParams, Object initData, QuotaMessageStd message) {
        this.hasParams = hasParams;
        this.initData = initData;
        this.message = message;
    }

    public static QuotaInitParamResult success(Object initData) {
        return new QuotaInitParamResult(true, initData, null);
    }

    public static QuotaInitParamResult partial(Object initData, QuotaMessageStd message) {
        return new QuotaInitParamResult(true, initData, message);
    }

    public static QuotaInitParamResult exclusion(QuotaMessageStd message) {
        return new QuotaInitParamResult(false, null, message);
    }

    /**
     * The result of a wrapped attendance initializer, with its data, its message (same level and
     * text) or both.
     */
    public static QuotaInitParamResult of(InitParamResult result) {
        QuotaMessageStd message = result.hasMessage() ? new QuotaMessageStd(
                QuotaMsgLevel.valueOf(result.getMessage().getMsgLevel().name()), result.getMessage().getMsg()) : null;
        return new QuotaInitParamResult(result.hasParams(), result.getInitData(), message);
    }

    public boolean hasParams() {
        return hasParams;
    }

    public Object getInitData() {
        return initData;
    }

    public boolean hasMessage() {
        return message != null;
    }

    public QuotaMessageStd getMessage() {
        return message;
    }
}
