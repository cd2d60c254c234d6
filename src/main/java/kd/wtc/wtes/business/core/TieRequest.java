/*
 * One calculation request as the engine reads it: the task, the persons and files, the date range
 * and version, and the run's zone and flags. The sub task, creator and nationality have defaults
 * for requests that carry none (the bill accounting request); getAttFileBoids falls back to the
 * files of the plain subjects.
 */
package kd.wtc.wtes.business.core;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.subject.AttPlainSubject;

public interface TieRequest {

    long getTaskId();

    LocalDate getStartDate();

    LocalDate getEndDate();

    String getVersion();

    List<Long> getAttPersonIds();

    List<Long> getAttFileIds();

    List<AttPlainSubject> getAttPlainSubjects();

    boolean isTest();

    LocalDateTime getCreateTime();

    LocalDateTime getSubTaskDispatchedTime();

    void setSubTaskDispatchedTime(LocalDateTime subTaskDispatchedTime);

    int getShardingIndex();

    int getTaskPriority();

    long getPlanId();

    ZoneId getZoneId();

    boolean isBacktrack();

    default long getSubTaskId() {
        return 0L;
    }

    default long getCreateUserId() {
        return 0L;
    }

    default long getNationalityId() {
        return 0L;
    }

    default String getNationalityNumber() {
        return null;
    }

    default List<Long> getAttFileBoids() {
        List<AttPlainSubject> subjects = getAttPlainSubjects();
        if (subjects == null) {
            return Collections.emptyList();
        }
        return subjects.stream().map(AttPlainSubject::getAttFileBoId).distinct().collect(Collectors.toList());
    }
}
