/*
 * Makes standard data packages and stamps standard nodes.
 */
package kd.wtc.wtes.business.std.datanode;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.datanode.TieDataNodeWrapper;

/**
 * Only the package half of the job is done here: node stamping is not overridden in this class.
 */
public class TieDataNodeWrapperStd implements TieDataNodeWrapper<TieDataNodeStd> {

    @Override
    public DataPackage<TieDataNodeStd> newDataPackage(AttSubject.AttSubjectEntry attSubjectEntry, String version) {
        // Each call builds a fresh DataPackageStd for the given entry and version, so no package
        // is shared or cached between calls.
        return new DataPackageStd(attSubjectEntry, version);
    }
}
