/* Stand-in for the sibling module's WTCSubTaskStatus: life-cycle states of a calculation sub task; SUCCESS, FAILED and TERMINATED are final. */
package kd.wtc.wtbs.business.task.common;

public enum WTCSubTaskStatus {
    NEW, DISPATCHED, RUNNING, SUCCESS, FAILED, TERMINATED
}
