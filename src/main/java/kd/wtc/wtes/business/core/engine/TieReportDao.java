/*
 * Keeps the calculation report of a run: how many data packages each finished line produced.
 */
package kd.wtc.wtes.business.core.engine;

import java.util.Map;

public interface TieReportDao {

    void addLineReport(long attPersonId, int dataPackageCount);

    Map<Long, Integer> getLineReports();

    void flush();
}
