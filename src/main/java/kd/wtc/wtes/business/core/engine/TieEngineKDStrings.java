/*
 * An enum of engine message texts, each held in a MultiLangEnumBridge that loads the localized
 * string.
 */
package kd.wtc.wtes.business.core.engine;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * wtes-business TieEngine文本召集地
 * <p/>
 *
 */
public enum TieEngineKDStrings {

    @SuppressWarnings("unused")
    NULL_DATA_PACKAGE(new MultiLangEnumBridge("核算链{0}没有数据包生成", "TieEngineKDStrings_0", "wtc-wtes-business"));


    public final MultiLangEnumBridge desc;

    TieEngineKDStrings(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    /**
     * The args are passed to the bridge to fill placeholders such as {0} in the text.
     */
    public String loadKDString(Object... args) {
        return this.desc.loadKDString(args);
    }

    public String loadKDString() {
        return this.desc.loadKDString();
    }

    public String getDesc() {
        return this.desc.loadKDString();
    }
}
