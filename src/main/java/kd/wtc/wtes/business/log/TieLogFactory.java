/*
 * Log factory of the engine's own classes.
 */
package kd.wtc.wtes.business.log;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public final class TieLogFactory {

    private TieLogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        return LogFactory.getLog(clazz);
    }
}
