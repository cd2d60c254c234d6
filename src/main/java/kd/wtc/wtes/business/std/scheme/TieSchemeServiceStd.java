/*
 * Serves one fixed scheme to every request.
 */
package kd.wtc.wtes.business.std.scheme;

import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.scheme.TieScheme;
import kd.wtc.wtes.business.core.scheme.TieSchemeService;

/**
 * The request is never read: every call returns the one instance given to the constructor, so all
 * requests share the same scheme object.
 */
public class TieSchemeServiceStd implements TieSchemeService {

    private final TieScheme scheme;

    public TieSchemeServiceStd(TieScheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public TieScheme getTieScheme(TieRequest request) {
        return scheme;
    }
}
