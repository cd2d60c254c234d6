/* Stand-in for the sibling module's TimeSeqVersion: an entity that may be one version of a time-sequenced business object. */
package kd.wtc.wtbs.business.timeseq;

import kd.wtc.wtbs.business.IEntity;

public interface TimeSeqVersion extends IEntity {
    /** The version's place in its sequence, or null for an entity without versions. */
    TimeSeqInfo getTimeSeqInfo();

    default boolean hasTimeSeqInfo() {
        return getTimeSeqInfo() != null;
    }

    /** The business object id: from the time-sequence info, else the entity's own id. */
    default long getBid() {
        TimeSeqInfo info = getTimeSeqInfo();
        return info != null ? info.getBid() : getId();
    }
}
