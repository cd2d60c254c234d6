/*
 * A calculation scheme: the phases each person's date runs through, in order.
 */
package kd.wtc.wtes.business.core.scheme;

import java.util.List;

public class TieScheme {

    private final TieSchemeIdentity identity;
    private final List<TiePhase> phases;

    public TieScheme(TieSchemeIdentity identity, List<TiePhase> phases) {
        this.identity = identity;
        this.phases = phases;
    }

    public List<TiePhase> getPhases() {
        return phases;
    }
}
