/*
 * The attendance calculation service the platform calls.
 */
package kd.wtc.wtes.business.engine;

import kd.wtc.wtes.business.std.TieRequestStd;

/**
 * Declares four operations with no return value: two take a TieRequestStd, and two take a task id,
 * one of them also a subtask id.
 */
public interface TieEngineService {

    void submitTieRequest(TieRequestStd request);

    void submitSyncTieRequest(TieRequestStd request);

    void terminateEngineBySubTaskId(long taskId, long subTaskId);

    void terminateEnginesByTaskId(long taskId);
}
