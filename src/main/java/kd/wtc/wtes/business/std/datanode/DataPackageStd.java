/*
 * The standard data package: one person's date, with the person it belongs to.
 */
package kd.wtc.wtes.business.std.datanode;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.datanode.DataPackage;

public class DataPackageStd extends DataPackage<TieDataNodeStd> {

    private final AttSubject.AttSubjectEntry attSubjectEntry;

    public DataPackageStd(AttSubject.AttSubjectEntry attSubjectEntry, String version) {
        // The package date is the entry's current date, handed to DataPackage together with the
        // run version.
        super(attSubjectEntry.getCurrentDate(), version);
        this.attSubjectEntry = attSubjectEntry;
    }

    /**
     * Read from the entry on each call rather than stored in a field of its own.
     */
    public long getAttPersonId() {
        return attSubjectEntry.getAttPersonId();
    }

    public AttSubject.AttSubjectEntry getAttSubjectEntry() {
        return attSubjectEntry;
    }
}
