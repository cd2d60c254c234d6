/*
 * Turns a request into the subjects (person, files, dates) the engine calculates, and the ones it
 * leaves out with the reason.
 */
package kd.wtc.wtes.business.core.engine;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;

public interface TieRangeChecker {

    void setTieRequest(TieRequest tieRequest);

    void check();

    String getExcludeMessage();

    List<AttSubject> getAttSubjects();

    List<AttExcludeSubject> getAttExcludeSubject();

    Map<Long, List<AttPersonRange>> getPersonRangeMap();
}
