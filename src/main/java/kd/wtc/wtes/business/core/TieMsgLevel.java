/*
 * Level of an engine message.
 */
package kd.wtc.wtes.business.core;

public enum TieMsgLevel {
    ERROR,
    WARNING,
    INFO
}
