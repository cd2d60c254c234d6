/* Stand-in for the SDK's effective-card query event: carries the query's filter and collects the extra field keys a plugin wants selected. */
package kd.sdk.wtc.wtes.business.tie.init.logiccard;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class OnQueryInitParamOfLogicCardEvent {

    private final QFilter qFilter;
    private final Set<String> extKeys = new LinkedHashSet<>();

    public OnQueryInitParamOfLogicCardEvent(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    /** The live key set: a plugin adds its keys here. */
    public Set<String> getExtKeys() {
        return extKeys;
    }
}
