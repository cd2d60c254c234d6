/*
 * A request that a task dispatcher hands to an engine for one sub task: the task, sub task and
 * shard, the version, the date range, the persons and their plain subjects, and the time the sub
 * task was dispatched.
 */
package kd.wtc.wtes.business.task.strategy.model;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.wtc.wtbs.business.subject.AttPlainSubject;

public interface DisRequest {

    long getTaskId();

    long getSubTaskId();

    int getShardingIndex();

    String getVersion();

    LocalDate getStartDate();

    LocalDate getEndDate();

    List<Long> getAttPersonIds();

    List<AttPlainSubject> getAttPlainSubjects();

    LocalDateTime getSubTaskDispatchedTime();

    void setSubTaskDispatchedTime(LocalDateTime subTaskDispatchedTime);
}
