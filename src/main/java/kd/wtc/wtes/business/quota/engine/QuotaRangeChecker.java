/*
 * Turns a quota request into the subjects the engine calculates (one per person, with the ranges
 * of the person's files) and says which it leaves out and why.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.List;

import kd.wtc.wtbs.business.subject.AttExcludeSubject;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.quota.service.QuotaRequest;

public interface QuotaRangeChecker {

    void setQuotaRequest(QuotaRequest quotaRequest);

    void check();

    String getExcludeMessage();

    List<AttPersonRange> getAttSubjects();

    List<AttExcludeSubject> getAttExcludeSubject();
}
