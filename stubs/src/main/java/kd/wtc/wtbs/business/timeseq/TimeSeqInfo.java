/* Stand-in for the sibling module's TimeSeqInfo: where one version sits in its business object's time sequence (version id, bo id and number, valid days bsed..blsed). */
package kd.wtc.wtbs.business.timeseq;

import java.io.Serializable;
import java.time.LocalDate;

public interface TimeSeqInfo extends Serializable {
    /** The version's own id (same as getVid). */
    long getId();

    long getVid();

    long getBid();

    /** The business object's number, or null. */
    String getNumber();

    /** First valid day (inclusive); null means open start. */
    LocalDate getBsed();

    /** Last valid day (inclusive); null means open end. */
    LocalDate getBlsed();
}
