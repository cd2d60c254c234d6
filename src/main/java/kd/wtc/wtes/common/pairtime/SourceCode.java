/*
 * Where a card point comes from: a shift session boundary, an effective punch, the supposed in or
 * out punch time, a punch taken at the shift boundary, or a bill boundary.
 */
package kd.wtc.wtes.common.pairtime;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum SourceCode {
    SHIFT_CARD(new MultiLangEnumBridge("班次时点", "SourceCode_0", "wtc-wtes-business")),
    EFFECT_CARD(new MultiLangEnumBridge("有效卡点", "SourceCode_1", "wtc-wtes-business")),
    CARD_SUPPOSED_IN(new MultiLangEnumBridge("应上班时点", "SourceCode_2", "wtc-wtes-business")),
    CARD_SUPPOSED_OUT(new MultiLangEnumBridge("应下班时点", "SourceCode_3", "wtc-wtes-business")),
    CARD_AND_SHIFT(new MultiLangEnumBridge("卡点与班次时点", "SourceCode_4", "wtc-wtes-business")),
    BILL(new MultiLangEnumBridge("单据时点", "SourceCode_5", "wtc-wtes-business"));

    private final MultiLangEnumBridge name;

    SourceCode(MultiLangEnumBridge name) {
        this.name = name;
    }

    public String getName() {
        return name.loadKDString();
    }
}
