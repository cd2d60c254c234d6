/*
 * What an initializer hands back: its data, a message for the exporter, or both. An exclusion
 * carries only a message, so nothing is published under the initializer's key.
 */
package kd.wtc.wtes.business.core.init;

import kd.wtc.wtes.business.core.TieMessage;

public final class InitParamResult {

    private final boolean hasParams;
    private final Object initData;
    private final TieMessage message;

    private InitParamResult(boolean hasParams, Object initData, TieMessage message) {
        this.hasParams = hasParams;
        this.initData = initData;
        this.message = message;
    }

    public static InitParamResult success(Object initData) {
        return new InitParamResult(true, initData, null);
    }

    /**
     * A load that ended with only a message (an initializer that caught its own failure): the
     * message goes to the exporter and nothing is published under the initializer's key.
     */
    public static InitParamResult success(TieMessage message) {
        return new InitParamResult(false, null, message);
    }

    public static InitParamResult partial(Object initData, TieMessage message) {
        return new InitParamResult(true, initData, message);
    }

    public static InitParamResult exclusion(TieMessage message) {
        return new InitParamResult(false, null, message);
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

    public TieMessage getMessage() {
        return message;
    }
}
