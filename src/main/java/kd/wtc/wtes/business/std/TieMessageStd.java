/*
 * Plain engine message: a level and a text.
 */
package kd.wtc.wtes.business.std;

import kd.wtc.wtes.business.core.TieMessage;
import kd.wtc.wtes.business.core.TieMsgLevel;

public class TieMessageStd implements TieMessage {

    private final TieMsgLevel msgLevel;
    private final String msg;

    /**
     * Both values are kept as given; neither is checked for null.
     */
    public TieMessageStd(TieMsgLevel msgLevel, String msg) {
        this.msgLevel = msgLevel;
        this.msg = msg;
    }

    @Override
    public TieMsgLevel getMsgLevel() {
        return msgLevel;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Level and text joined by a colon, so a level printing as ERROR with text "no shift"
        // gives ERROR:no shift.
        return msgLevel + ":" + msg;
    }
}
