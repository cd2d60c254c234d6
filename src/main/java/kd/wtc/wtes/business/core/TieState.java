/*
 * States of an engine run and of one line: waiting, running, then success, error or terminated.
 */
package kd.wtc.wtes.business.core;

public enum TieState {
    NOT_RUN,
    RUNNING,
    SUCCESS,
    ERROR,
    TERMINATED;

    public boolean isFinal() {
        return this == SUCCESS || this == ERROR || this == TERMINATED;
    }
}
