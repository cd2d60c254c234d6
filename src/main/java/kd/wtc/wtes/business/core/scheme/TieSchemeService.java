/*
 * Gives the scheme a request is calculated with.
 */
package kd.wtc.wtes.business.core.scheme;

import kd.wtc.wtes.business.core.TieRequest;

public interface TieSchemeService {

    TieScheme getTieScheme(TieRequest request);
}
