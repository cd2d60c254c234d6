/*
 * States of a quota engine run and of one quota line: waiting, running, then success, error or
 * terminated.
 */
package kd.wtc.wtes.business.quota;

public enum QuotaState {
    NOT_RUN,
    RUNNING,
    SUCCESS,
    ERROR,
    TERMINATED;

    public boolean isFinal() {
        return this == SUCCESS || this == ERROR || this == TERMINATED;
    }
}
