/*
 * The platform's entry for quota calculation: runs a sub task's request on the engine pool or on
 * the caller's thread, and stops running sub tasks.
 */
package kd.wtc.wtes.business.quota.engine;

import kd.wtc.wtes.business.quota.std.QuotaRequestStd;

public interface QuotaEngineService {

    void submitQuotaRequest(QuotaRequestStd request);

    void submitSyncQuotaRequest(QuotaRequestStd request);

    void terminateEngineBySubTaskId(long taskId, long subTaskId);

    void terminateEnginesByTaskId(long taskId);
}
