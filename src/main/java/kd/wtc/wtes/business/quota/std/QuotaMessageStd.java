/*
 * Plain quota engine message: a level and a text, handed to the exporter.
 */
package kd.wtc.wtes.business.quota.std;

import kd.wtc.wtes.business.quota.QuotaMsgLevel;

public class QuotaMessageStd {

    private final QuotaMsgLevel msgLevel;
    private final String msg;

    public QuotaMessageStd(QuotaMsgLevel msgLevel, String msg) {
        this.msgLevel = msgLevel;
        this.msg = msg;
    }

    public QuotaMsgLevel getMsgLevel() {
        return msgLevel;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return msgLevel + ":" + msg;
    }
}
