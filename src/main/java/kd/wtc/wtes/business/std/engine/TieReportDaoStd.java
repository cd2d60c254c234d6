/*
 * Keeps the run's report in memory and writes it to the log when the run ends.
 */
package kd.wtc.wtes.business.std.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.wtc.wtes.business.core.engine.TieReportDao;
import kd.wtc.wtes.business.log.TieLogFactory;

public class TieReportDaoStd implements TieReportDao {

    private static final Log LOG = TieLogFactory.getLog(TieReportDaoStd.class);

    /**
     * Keyed by person id; a second report for the same person replaces the first count rather than
     * adding to it.
     */
    private final Map<Long, Integer> lineReports = new ConcurrentHashMap<>();

    @Override
    public void addLineReport(long attPersonId, int dataPackageCount) {
        lineReports.put(attPersonId, dataPackageCount);
    }

    @Override
    public Map<Long, Integer> getLineReports() {
        // The live map is returned, not a copy, so callers see later reports and can change it.
        return lineReports;
    }

    @Override
    public void flush() {
        // Flushing only logs and does not clear the map, so a second flush logs the same counts
        // again.
        LOG.info("TieEngine report, data packages by person: {}", lineReports);
    }
}
